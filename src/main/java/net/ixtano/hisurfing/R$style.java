/*
 * Holds the ids of the app's style resources, which are the values passed wherever a style or
 * theme id is expected, such as Context.setTheme or a Dialog constructor taking a theme. All ids
 * share package byte 0x7f and type byte 0x09, and their low 16 bits run from 0x00 to 0x3b with no
 * gaps or repeats across the 60 fields. Unlike the other resource classes the fields are not
 * declared in numeric order, so the declaration order here says nothing about an id's value.
 */
package net.ixtano.hisurfing;

public final class R$style {
	/**
	 * WebViewButton takes entry 0x10 although it is declared first; entries 0x0d to 0x0f follow it
	 * in the three fields below, declared in descending order.
	 */
	public static final int WebViewButton = 0x7f090010;
	public static final int browser_title = 0x7f090011;
	public static final int title_background = 0x7f090012;
	public static final int tab_text = 0x7f09000f;
	public static final int listview = 0x7f09000e;
	public static final int dialog = 0x7f09000d;
	/**
	 * Entries 0x13 to 0x1d form the Animations group: the base style, then PopDownMenu and
	 * PopUpMenu each with Center, Left, Right and Reflect variants, numbered in that declared
	 * order.
	 */
	public static final int Animations = 0x7f090013;
	public static final int Animations_PopDownMenu = 0x7f090014;
	public static final int Animations_PopDownMenu_Center = 0x7f090015;
	public static final int Animations_PopDownMenu_Left = 0x7f090016;
	public static final int Animations_PopDownMenu_Right = 0x7f090017;
	public static final int Animations_PopDownMenu_Reflect = 0x7f090018;
	public static final int Animations_PopUpMenu = 0x7f090019;
	public static final int Animations_PopUpMenu_Center = 0x7f09001a;
	public static final int Animations_PopUpMenu_Left = 0x7f09001b;
	public static final int Animations_PopUpMenu_Right = 0x7f09001c;
	public static final int Animations_PopUpMenu_Reflect = 0x7f09001d;
	public static final int popwin_big = 0x7f090008;
	public static final int popwin_small = 0x7f090009;
	public static final int popwin_title_more = 0x7f09000a;
	public static final int popwin_content = 0x7f09000b;
	public static final int popwin_content_news = 0x7f09000c;
	/**
	 * The umeng_xp_ styles hold the lowest entries, 0x00 to 0x07, even though they are declared
	 * mid-class.
	 */
	public static final int umeng_xp_grad_but = 0x7f090000;
	public static final int umeng_xp_download_but = 0x7f090001;
	public static final int umeng_xp_more_but = 0x7f090002;
	public static final int umeng_xp_dialog_but = 0x7f090003;
	public static final int umeng_xp_dialog_download = 0x7f090004;
	public static final int umeng_xp_dialog_cancel = 0x7f090005;
	public static final int umeng_xp_dialog_download_window = 0x7f090006;
	public static final int umeng_xp_dialog_animations = 0x7f090007;
	public static final int pref_title = 0x7f09001e;
	public static final int pref_text = 0x7f09001f;
	public static final int split_line = 0x7f090020;
	public static final int textView = 0x7f090021;
	public static final int checkbox = 0x7f090022;
	public static final int toggle_item = 0x7f090023;
	public static final int toggle = 0x7f090024;
	public static final int toggle_same_state = 0x7f090025;
	public static final int toggle_same_state_off = 0x7f090026;
	public static final int traffic_text = 0x7f09002b;
	public static final int title_font = 0x7f09002c;
	public static final int edittext = 0x7f09002d;
	public static final int button = 0x7f09002e;
	public static final int radio = 0x7f09002f;
	public static final int dialogActivity = 0x7f090030;
	public static final int styleMain = 0x7f090031;
	public static final int styleTitle = 0x7f090032;
	public static final int widget_split = 0x7f090033;
	public static final int widget_toggle_frame = 0x7f090034;
	public static final int widget_toggle_text = 0x7f090035;
	public static final int Translucent = 0x7f090036;
	public static final int Text = 0x7f090037;
	public static final int Text_List = 0x7f090038;
	public static final int Text_List_SSID = 0x7f090039;
	public static final int Text_List_Header = 0x7f09003a;
	public static final int Text_List_SSIDInfo = 0x7f09003b;
	/**
	 * These last four sit at entries 0x27 to 0x2a, between toggle_same_state_off at 0x26 and
	 * traffic_text at 0x2b; title_normal_two is 0x29 and normal_title is 0x2a, the reverse of
	 * their declaration order.
	 */
	public static final int big_title = 0x7f090027;
	public static final int big_title_italic = 0x7f090028;
	public static final int normal_title = 0x7f09002a;
	public static final int title_normal_two = 0x7f090029;
}
