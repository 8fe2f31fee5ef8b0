/*
 * Pairs each custom view or preference with an array of attribute ids and a set of index constants
 * into that array. Context.obtainStyledAttributes takes such an array and returns a TypedArray
 * whose slot i holds the value for the array's element i, so callers read a value through the
 * matching index constant. Every array here lists attribute ids under type byte 0x01 in ascending
 * order, and each index constant equals its attribute's position, a pairing that breaks if either
 * side is reordered alone.
 */
package net.ixtano.hisurfing;

public final class R$styleable {
	/**
	 * Seventeen attributes, 0x7f01000c through 0x7f01001c, addressed by indices 0 to 16 below.
	 */
	public static final int[] HiDialogPreferenceAttrs = { 0x7f01000c,
			0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
			0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c };
	public static final int HiDialogPreference_dialogTitle = 0;
	public static final int HiDialogPreference_positiveButtonText = 1;
	public static final int HiDialogPreference_neutralButtonText = 2;
	public static final int HiDialogPreference_negativeButtonText = 3;
	public static final int HiDialogPreference_message = 4;
	/**
	 * Example of the pairing: index 5 selects the sixth element, 0x7f01000c + 5 = 0x7f010011.
	 */
	public static final int HiDialogPreference_unit = 5;
	public static final int HiDialogPreference_key = 6;
	public static final int HiDialogPreference_entries = 7;
	public static final int HiDialogPreference_entryValues = 8;
	public static final int HiDialogPreference_dialogWheelTitle = 9;
	public static final int HiDialogPreference_dialogEditTitle = 10;
	public static final int HiDialogPreference_dialogEditType = 11;
	public static final int HiDialogPreference_dialogEditVisible = 12;
	public static final int HiDialogPreference_dialogWheelCyclic = 13;
	public static final int HiDialogPreference_dialogVisibleItems = 14;
	public static final int HiDialogPreference_descEntries = 15;
	public static final int HiDialogPreference_showDialog = 16;
	/**
	 * Two attributes, 0x7f01000a and 0x7f01000b, read through indices 0 and 1.
	 */
	public static final int[] HiNetToggleButtonAttrs = { 0x7f01000a,
			0x7f01000b };
	public static final int HiNetToggleButton_display_type = 0;
	public static final int HiNetToggleButton_showLocker = 1;
	public static final int[] WidgetHiProgressBarAttrs = { 0x7f010005,
			0x7f010006 };
	public static final int WidgetHiProgressBar_pbTextSize = 0;
	public static final int WidgetHiProgressBar_pbTextColor = 1;
	/**
	 * Covers the attributes 0x7f010001 to 0x7f010004; pbHeight at index 1 maps to 0x7f010002.
	 */
	public static final int[] WidgetHiProgressBarShadowAttrs = { 0x7f010001,
			0x7f010002, 0x7f010003, 0x7f010004 };
	public static final int WidgetHiProgressBarShadow_shadow = 0;
	public static final int WidgetHiProgressBarShadow_pbHeight = 1;
	public static final int WidgetHiProgressBarShadow_textSize = 2;
	public static final int WidgetHiProgressBarShadow_textColor = 3;
	/**
	 * Attributes 0x7f010007 to 0x7f010009, just below the toggle button's pair, so the ranges of
	 * the arrays do not overlap.
	 */
	public static final int[] WidgetSettingItemAttrs = { 0x7f010007,
			0x7f010008, 0x7f010009 };
	public static final int WidgetSettingItem_title = 0;
	public static final int WidgetSettingItem_icon = 1;
	public static final int WidgetSettingItem_item_row_res_name = 2;
	/**
	 * The highest attribute ids, 0x7f01001d to 0x7f010021, directly after the dialog preference's
	 * last entry; refreshInterval at index 4 maps to 0x7f010021.
	 */
	public static final int[] cn_domob_android_ads_DomobAdView = { 0x7f01001d,
			0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021 };
	public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
	public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
	public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
	public static final int cn_domob_android_ads_DomobAdView_spots = 3;
	public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
}
