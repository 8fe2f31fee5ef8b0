/*
 * Holds one interface's last counters and writes them as a single ';'-joined line.
 */
package net.ixtano.hinet.flow.core;

/**
 * 网络接口上次记录的流量状态。
 * <p>
 * FlowStatManager.updateSession stores toString() in preferences and reads it back by splitting
 * on ';', so the five fields keep this order: interface, rx, tx, connected, time.
 */
public final class FlowSessionState {

	public String interfaceName;
	public long lastRx;
	public long lastTx;
	public boolean connected;
	public long lastTime;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(interfaceName).append(';');
		builder.append(lastRx).append(';');
		builder.append(lastTx).append(';');
		builder.append(connected).append(';');
		// For example, interface "rmnet0", rx 100, tx 50, connected and time 1000 give
		// "rmnet0;100;50;true;1000". A null name is written as "null".
		builder.append(lastTime);
		return builder.toString();
	}
}
