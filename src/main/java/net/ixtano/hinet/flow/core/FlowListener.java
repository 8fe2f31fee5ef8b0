package net.ixtano.hinet.flow.core;

import java.util.List;

/**
 * 流量信息通知
 *
 */
public interface FlowListener {

	/**
	 * 发布总流量统计信息
	 */
	void onStatesChanged(final List states);
}
