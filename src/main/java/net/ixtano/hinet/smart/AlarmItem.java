/*
 * Plain record of one stored alarm: its id, trigger time in milliseconds and index into the action
 * names.
 */
package net.ixtano.hinet.smart;

public final class AlarmItem {
	public int id;
	public long time;
	public int action;

	public final String toString() {
		return "AlarmItem [id=" + this.id + ", time=" + this.time + ", action="
				+ this.action + "]";
	}
}
