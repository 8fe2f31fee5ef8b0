/*
 * Pairs a date string with a traffic amount, one point per date; toString prints both values for
 * debugging.
 */
package net.ixtano.hinet.flow.core;

/**
 * 日期流量使用对象。
 *
 */
public final class DayFlowPoint {

	public String date;
	public long flow;

	public DayFlowPoint(String date, long flow) {
		this.date = date;
		this.flow = flow;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DateFlowBean [date=");
		builder.append(date);
		builder.append(", flow=");
		builder.append(flow);
		builder.append("]");
		return builder.toString();
	}
}
