package net.ixtano.hinet.flow.core;

import java.util.Collection;

/**
 * 流量信息通知
 *
 */
public interface FlowModelListener {

	/**
	 * 发布总流量统计信息
	 */
	void onModelChanged(final Collection values);
}
