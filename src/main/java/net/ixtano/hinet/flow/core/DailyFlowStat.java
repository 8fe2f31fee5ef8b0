/*
 * Plain holder for rx bytes, tx bytes and a duration.
 */
package net.ixtano.hinet.flow.core;

public final class DailyFlowStat {

	public long duration;
	public long rx;
	public long tx;
}
