/*
 * Holds the one menu resource id, under type byte 0x0d.
 */
package net.ixtano.hisurfing;

public final class R$menu {
	public static final int menu = 0x7f0d0000;
}
