/*
 * Plain holder for the four SIM fields that MtkSimUtil reads by reflection.
 */
package net.ixtano.hinet.common;

public final class SimInfo {
	
	public String displayName;
	public int slot;
	public int dataRoaming;
	public long simId;
	
}
