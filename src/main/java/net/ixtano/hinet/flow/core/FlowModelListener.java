package net.ixtano.hinet.flow.core;

import java.util.Collection;

/**
 * 应用状态变化接口
 *
 */
public interface FlowModelListener {

	/**
	 * 更新应用流量信息
	 */
	void onAppStatesChanged(final Collection<AppFlowState> appStats);
}
