/*
 * Ids of XML resources, type byte 0x05, for Resources.getXml; entries run from 0 to 8, declared
 * out of numeric order.
 */
package net.ixtano.hisurfing;

public final class R$xml {
	public static final int default_apns = 0x7f050000;
	public static final int ophone_apn = 0x7f050001;
	public static final int pref_setting = 0x7f050002;
	public static final int widget_info = 0x7f050007;
	public static final int widget_switcher_single_info = 0x7f050008;
	/**
	 * These three take entries 3 to 5, below widget_info at 7.
	 */
	public static final int row_pref_title_checkbox = 0x7f050003;
	public static final int row_pref_title_icon = 0x7f050004;
	public static final int row_pref_title_text = 0x7f050005;
	public static final int short_apns = 0x7f050006;
}
