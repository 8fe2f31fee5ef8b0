package net.ixtano.hinet.flow.core;

import java.util.List;

/**
 * 应用状态变化接口
 *
 */
public interface FlowListener {

	/**
	 * 更新应用流量信息
	 */
	void onAppListChanged(final List states);
}
