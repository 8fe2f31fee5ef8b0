/*
 * Ids of raw resources, type byte 0x06, for Resources.openRawResource.
 */
package net.ixtano.hisurfing;

public final class R$raw {
	public static final int busybox_g1 = 0x7f060000;
	public static final int iptables_armv5 = 0x7f060001;
}
