/*
 * Holds one int constant per drawable resource, for Android calls such as setImageResource,
 * setBackgroundResource or Resources.getDrawable that take a resource ID. Each value follows the
 * Android packed ID layout: the top byte 0x7f is the app's package, the next byte 0x02 is shared
 * by every constant here and marks one resource type, and the low 16 bits are the entry index. The
 * indexes run without gaps from 0 to 0x183, one per declaration in the order written, so the class
 * holds 388 IDs. The values must match the compiled resource table. An edited number would point
 * callers at another drawable or at none, and Android throws Resources.NotFoundException when no
 * resource has that ID.
 */
package net.ixtano.hisurfing;

/**
 * Every member is a static final int with a constant initializer, so Java inlines the values into
 * each calling class at compile time. If an ID changes here, callers compiled earlier keep the old
 * number until they are rebuilt. Being final, the class cannot be subclassed, and it has no
 * instance state.
 */
public final class R$drawable {
    /**
     * Entry index 0, the base of the range. Any constant's position is its value minus 0x7f020000.
     * For example, bg_toast is 0x7f020020, which is index 32, the thirty-third entry.
     * Resources.getResourceEntryName on one of these IDs returns the bare name, which helps when
     * logging which drawable a view was given.
     */
    public static final int bg_btn_default=0x7f020000;
    /**
     * The plain and _pressed forms sit on adjacent IDs only because their names sort next to each
     * other. Code that swaps between the two states should name both constants and not add 1 to
     * the plain ID, since a new resource whose name sorts between them would shift every later
     * index.
     */
    public static final int bg_btn_pressed=0x7f020001;
    /**
     * The expansion background and its _pressed form are adjacent here, at indexes 2 and 3. A
     * separate selector_common_push_expansion entry sits much later, at index 0xd7, so related
     * names do not always share a neighbourhood.
     */
    public static final int bg_common_push_expansion=0x7f020002;
    public static final int bg_common_push_expansion_pressed=0x7f020003;
    public static final int bg_dialog_title=0x7f020004;
    public static final int bg_edittext=0x7f020005;
    public static final int bg_flow_bottom=0x7f020006;
    public static final int bg_flow_clip=0x7f020007;
    public static final int bg_flow_launcher_bottom=0x7f020008;
    public static final int bg_flow_top=0x7f020009;
    public static final int bg_flow_yellow_bottom=0x7f02000a;
    public static final int bg_flow_yellow_bottom2=0x7f02000b;
    public static final int bg_guide_bubble=0x7f02000c;
    public static final int bg_hotword_red=0x7f02000d;
    public static final int bg_hotwords_gray=0x7f02000e;
    /**
     * This layer drawable and its _red form come right before bg_progressbar and
     * bg_progressbar_red at indexes 0x16 and 0x17. All four are separate IDs, so choosing the red
     * style means picking the other constant, not changing a colour at run time.
     */
    public static final int bg_layer_progressbar=0x7f02000f;
    public static final int bg_layer_progressbar_red=0x7f020010;
    public static final int bg_main=0x7f020011;
    public static final int bg_main_body=0x7f020012;
    public static final int bg_notication_bar=0x7f020013;
    public static final int bg_popwin_download=0x7f020014;
    public static final int bg_popwin_download_pressed=0x7f020015;
    /**
     * fg_progressbar, the matching foreground name, is far away at index 0x3a because ordering is
     * by full name. Code that pairs a background with a foreground must reference both constants
     * explicitly.
     */
    public static final int bg_progressbar=0x7f020016;
    public static final int bg_progressbar_red=0x7f020017;
    public static final int bg_search_bar=0x7f020018;
    public static final int bg_skin_trans=0x7f020019;
    public static final int bg_splash=0x7f02001a;
    public static final int bg_split_line=0x7f02001b;
    public static final int bg_switcher=0x7f02001c;
    public static final int bg_tabs=0x7f02001d;
    public static final int bg_tabs_selected=0x7f02001e;
    public static final int bg_title=0x7f02001f;
    public static final int bg_toast=0x7f020020;
    public static final int bg_trans=0x7f020021;
    public static final int bg_update_message=0x7f020022;
    public static final int bg_webview_button_pressed=0x7f020023;
    public static final int bg_wheel=0x7f020024;
    public static final int bg_wheel_layout=0x7f020025;
    public static final int bg_white_region=0x7f020026;
    public static final int bg_white_region_bottom=0x7f020027;
    public static final int bg_white_region_top=0x7f020028;
    public static final int bg_widget_four=0x7f020029;
    public static final int bg_widget_radio_off=0x7f02002a;
    public static final int bg_widget_radio_on=0x7f02002b;
    public static final int bg_widget_single=0x7f02002c;
    public static final int bg_widget_switch_press=0x7f02002d;
    public static final int bg_widget_switch_splitline=0x7f02002e;
    public static final int bg_widget_switch_splitline_white=0x7f02002f;
    public static final int bg_yellow_rect_top=0x7f020030;
    /**
     * The btn_ names start at index 0x31 = 49, after the last bg_ entry at 0x30. Each prefix group
     * is one contiguous block only because the names sort together, and a group's first index
     * depends on how many names sort before it.
     */
    public static final int btn_default_normal_disable=0x7f020031;
    public static final int btn_gray_normal=0x7f020032;
    public static final int btn_gray_pressed=0x7f020033;
    public static final int common_push_bar_bg=0x7f020034;
    public static final int common_push_gradient_green=0x7f020035;
    public static final int common_push_gradient_orange=0x7f020036;
    public static final int common_push_gray_frame=0x7f020037;
    public static final int common_push_submit_selector=0x7f020038;
    public static final int common_webview_banner=0x7f020039;
    /**
     * Index 0x3a = 58. The ic_ block that follows starts at 0x3e = 62 with ic_91_logo, because a
     * digit sorts before letters.
     */
    public static final int fg_progressbar=0x7f02003a;
    public static final int guide_bubble=0x7f02003b;
    public static final int help_rotator=0x7f02003c;
    public static final int help_setting=0x7f02003d;
    /**
     * The ic_ block runs from index 62 to index 205 (0xcd, ic_wifi_toggle_on), 144 entries.
     * Several icon families inside it have numbered or paired members, and their ID order follows
     * text sorting, not numeric meaning.
     */
    public static final int ic_91_logo=0x7f02003e;
    public static final int ic_adjust_flow=0x7f02003f;
    public static final int ic_anzhi=0x7f020040;
    public static final int ic_backup_apn=0x7f020041;
    public static final int ic_baidu=0x7f020042;
    public static final int ic_banner_close=0x7f020043;
    public static final int ic_checkbox_checked=0x7f020044;
    public static final int ic_checkbox_unchecked=0x7f020045;
    public static final int ic_clear_apn=0x7f020046;
    public static final int ic_connect_arrow=0x7f020047;
    public static final int ic_connect_dns=0x7f020048;
    public static final int ic_connect_net=0x7f020049;
    public static final int ic_connect_other=0x7f02004a;
    public static final int ic_connect_rmjp=0x7f02004b;
    public static final int ic_connect_rmsc=0x7f02004c;
    public static final int ic_connect_smart=0x7f02004d;
    public static final int ic_connect_speed=0x7f02004e;
    public static final int ic_connect_zjbb=0x7f02004f;
    public static final int ic_data_small=0x7f020050;
    public static final int ic_delete_default=0x7f020051;
    public static final int ic_delete_pressed=0x7f020052;
    public static final int ic_dot_dark=0x7f020053;
    public static final int ic_dot_green=0x7f020054;
    public static final int ic_double_simcard=0x7f020055;
    public static final int ic_firewall_menu_default=0x7f020056;
    public static final int ic_firewall_menu_pressed=0x7f020057;
    public static final int ic_firewall_search_default=0x7f020058;
    public static final int ic_firewall_search_pressed=0x7f020059;
    public static final int ic_flow_data=0x7f02005a;
    public static final int ic_flow_netwap=0x7f02005b;
    public static final int ic_flow_wifi=0x7f02005c;
    public static final int ic_himarket=0x7f02005d;
    /**
     * Four related IDs in a row: hide at 0x5e, hide_pressed at 0x5f, show at 0x60, show_pressed at
     * 0x61. The launchar spelling is part of the resource name, and renaming the file would change
     * both the constant name and possibly the index.
     */
    public static final int ic_launchar_bar_hide=0x7f02005e;
    public static final int ic_launchar_bar_hide_pressed=0x7f02005f;
    public static final int ic_launchar_bar_show=0x7f020060;
    public static final int ic_launchar_bar_show_pressed=0x7f020061;
    public static final int ic_locker=0x7f020062;
    public static final int ic_manual_apn=0x7f020063;
    public static final int ic_menu_add_default=0x7f020064;
    public static final int ic_menu_add_pressed=0x7f020065;
    public static final int ic_menu_dot=0x7f020066;
    public static final int ic_menu_help=0x7f020067;
    public static final int ic_menu_scan_network=0x7f020068;
    public static final int ic_menu_title_default=0x7f020069;
    public static final int ic_menu_title_pressed=0x7f02006a;
    public static final int ic_recommend=0x7f02006b;
    public static final int ic_recommend_default=0x7f02006c;
    public static final int ic_recommend_pressed=0x7f02006d;
    public static final int ic_restore_apn=0x7f02006e;
    public static final int ic_search_back=0x7f02006f;
    public static final int ic_skin_circle=0x7f020070;
    public static final int ic_skin_circle_pink=0x7f020071;
    public static final int ic_skin_default=0x7f020072;
    public static final int ic_skin_noback=0x7f020073;
    public static final int ic_skin_trans=0x7f020074;
    public static final int ic_skin_trans_noback=0x7f020075;
    public static final int ic_sort=0x7f020076;
    public static final int ic_switch_press=0x7f020077;
    /**
     * For each tab icon, the _off name sorts before _on, so here off is always on minus 1, for
     * example 0x7f020078 and 0x7f020079. That ordering comes from the letters f and n and would
     * not hold for a different suffix pair, so keep explicit references.
     */
    public static final int ic_tab_assist_off=0x7f020078;
    public static final int ic_tab_assist_on=0x7f020079;
    public static final int ic_tab_firewall_off=0x7f02007a;
    public static final int ic_tab_firewall_on=0x7f02007b;
    public static final int ic_tab_flow_off=0x7f02007c;
    public static final int ic_tab_flow_on=0x7f02007d;
    /**
     * This family uses _default and _pressed rather than _off and _on. Code that builds a tab's
     * icon set cannot assume one suffix scheme across all tabs.
     */
    public static final int ic_tab_guess_default=0x7f02007e;
    public static final int ic_tab_guess_pressed=0x7f02007f;
    public static final int ic_tab_smart_tools_off=0x7f020080;
    public static final int ic_tab_smart_tools_on=0x7f020081;
    public static final int ic_tabad_off=0x7f020082;
    public static final int ic_tabad_on=0x7f020083;
    public static final int ic_title_setting=0x7f020084;
    public static final int ic_title_setting_pressed=0x7f020085;
    /**
     * The toggle family has big, green, lock and plain variants, some with a _left form.
     * Alphabetical order interleaves them: ic_toggle_lock_off (0x8a) is followed by
     * ic_toggle_lock_off_left (0x8b) before ic_toggle_lock_on (0x8c), so on and off states are two
     * apart here, not one.
     */
    public static final int ic_toggle_big_off=0x7f020086;
    public static final int ic_toggle_big_on=0x7f020087;
    public static final int ic_toggle_green_left=0x7f020088;
    public static final int ic_toggle_green_right=0x7f020089;
    public static final int ic_toggle_lock_off=0x7f02008a;
    public static final int ic_toggle_lock_off_left=0x7f02008b;
    public static final int ic_toggle_lock_on=0x7f02008c;
    public static final int ic_toggle_lock_on_left=0x7f02008d;
    public static final int ic_toggle_off=0x7f02008e;
    public static final int ic_toggle_off_left=0x7f02008f;
    public static final int ic_toggle_on=0x7f020090;
    public static final int ic_toggle_on_left=0x7f020091;
    public static final int ic_vip=0x7f020092;
    public static final int ic_wandoujia=0x7f020093;
    public static final int ic_webview_backward_default=0x7f020094;
    public static final int ic_webview_backward_off=0x7f020095;
    public static final int ic_webview_close=0x7f020096;
    public static final int ic_webview_exit_default=0x7f020097;
    public static final int ic_webview_forward_default=0x7f020098;
    public static final int ic_webview_forward_off=0x7f020099;
    public static final int ic_webview_home_default=0x7f02009a;
    public static final int ic_webview_refresh_default=0x7f02009b;
    public static final int ic_widget_circle=0x7f02009c;
    public static final int ic_widget_data_off=0x7f02009d;
    public static final int ic_widget_data_on=0x7f02009e;
    public static final int ic_widget_data_on_bar=0x7f02009f;
    public static final int ic_widget_flow_layer1=0x7f0200a0;
    public static final int ic_widget_flow_layer2=0x7f0200a1;
    public static final int ic_widget_netwap_off=0x7f0200a2;
    public static final int ic_widget_netwap_on=0x7f0200a3;
    /**
     * Text sorting puts 100 right after 10. The IDs are 10 at 0xa4, 100 at 0xa5, 20 at 0xa6, up to
     * 90 at 0xad. Mapping a percentage to an image by base plus step gives wrong results: for 20
     * percent, 0x7f0200a4 + 1 lands on the 100 image. A lookup array of these constants indexed by
     * tens avoids that.
     */
    public static final int ic_widget_progress_10=0x7f0200a4;
    public static final int ic_widget_progress_100=0x7f0200a5;
    public static final int ic_widget_progress_20=0x7f0200a6;
    public static final int ic_widget_progress_30=0x7f0200a7;
    public static final int ic_widget_progress_40=0x7f0200a8;
    public static final int ic_widget_progress_50=0x7f0200a9;
    public static final int ic_widget_progress_60=0x7f0200aa;
    public static final int ic_widget_progress_70=0x7f0200ab;
    public static final int ic_widget_progress_80=0x7f0200ac;
    public static final int ic_widget_progress_90=0x7f0200ad;
    /**
     * Shadow images take the usual off-then-on order at 0xae and 0xaf. ic_widget_state_on_shadow
     * at 0xb1 is a separate name and is not part of this pair.
     */
    public static final int ic_widget_shadow_off=0x7f0200ae;
    public static final int ic_widget_shadow_on=0x7f0200af;
    public static final int ic_widget_split=0x7f0200b0;
    public static final int ic_widget_state_on_shadow=0x7f0200b1;
    public static final int ic_widget_wifi_off=0x7f0200b2;
    public static final int ic_widget_wifi_on=0x7f0200b3;
    public static final int ic_widget_wifi_on_bar=0x7f0200b4;
    public static final int ic_wifi=0x7f0200b5;
    public static final int ic_wifi_button_default=0x7f0200b6;
    public static final int ic_wifi_button_press=0x7f0200b7;
    public static final int ic_wifi_connected=0x7f0200b8;
    public static final int ic_wifi_hotspot=0x7f0200b9;
    /**
     * Signal levels 1 to 4 fall on four consecutive IDs, 0xba to 0xbd. That holds only while no
     * new name sorts inside the run, so level-to-image code should still list the four constants.
     */
    public static final int ic_wifi_lock_signal_1=0x7f0200ba;
    public static final int ic_wifi_lock_signal_2=0x7f0200bb;
    public static final int ic_wifi_lock_signal_3=0x7f0200bc;
    public static final int ic_wifi_lock_signal_4=0x7f0200bd;
    /**
     * The not-in-range icons sit apart from their signal sets: this one follows the lock levels at
     * 0xbe, and the saved-network form is at 0xc1, just before the save_signal run at 0xc2 to
     * 0xc5.
     */
    public static final int ic_wifi_notin_range=0x7f0200be;
    public static final int ic_wifi_pwdbackup=0x7f0200bf;
    public static final int ic_wifi_pwdrestore=0x7f0200c0;
    public static final int ic_wifi_save_not_in_range=0x7f0200c1;
    public static final int ic_wifi_save_signal_1=0x7f0200c2;
    public static final int ic_wifi_save_signal_2=0x7f0200c3;
    public static final int ic_wifi_save_signal_3=0x7f0200c4;
    public static final int ic_wifi_save_signal_4=0x7f0200c5;
    public static final int ic_wifi_setting=0x7f0200c6;
    /**
     * The plain signal levels are 0xc7 to 0xca. As a worked case, level 3 is 0x7f0200c9, whose
     * index 0xc9 = 201 is 0xc7 + 2. Zero and negative levels have no matching constant.
     */
    public static final int ic_wifi_signal_1=0x7f0200c7;
    public static final int ic_wifi_signal_2=0x7f0200c8;
    public static final int ic_wifi_signal_3=0x7f0200c9;
    public static final int ic_wifi_signal_4=0x7f0200ca;
    public static final int ic_wifi_small=0x7f0200cb;
    public static final int ic_wifi_toggle_off=0x7f0200cc;
    public static final int ic_wifi_toggle_on=0x7f0200cd;
    /**
     * A name with no prefix sorts after every ic_ name and before the pop_ block. It sits at index
     * 0xce = 206, right after the last icon entry.
     */
    public static final int icon=0x7f0200ce;
    public static final int pop_menu_action_item_btn=0x7f0200cf;
    public static final int pop_menu_action_item_selected=0x7f0200d0;
    public static final int pop_menu_arrow_down=0x7f0200d1;
    public static final int pop_menu_arrow_up=0x7f0200d2;
    public static final int pop_menu_popup=0x7f0200d3;
    /**
     * The selector_ block covers indexes 0xd4 to 0xfa, 39 entries. An ID refers to the drawable as
     * a whole whatever its kind, so the same setter calls accept these constants as they accept
     * the others.
     */
    public static final int selector_checkbox=0x7f0200d4;
    public static final int selector_common_push_close=0x7f0200d5;
    public static final int selector_common_push_download=0x7f0200d6;
    public static final int selector_common_push_expansion=0x7f0200d7;
    public static final int selector_delete=0x7f0200d8;
    public static final int selector_launcher_bar_hide=0x7f0200d9;
    public static final int selector_launcher_bar_show=0x7f0200da;
    public static final int selector_list_item=0x7f0200db;
    public static final int selector_listview=0x7f0200dc;
    public static final int selector_menu_add=0x7f0200dd;
    public static final int selector_recommend=0x7f0200de;
    public static final int selector_tabs_ad=0x7f0200df;
    public static final int selector_tabs_ad_inner_tabs=0x7f0200e0;
    public static final int selector_tabs_assist=0x7f0200e1;
    public static final int selector_tabs_firewall=0x7f0200e2;
    public static final int selector_tabs_flow=0x7f0200e3;
    public static final int selector_tabs_main=0x7f0200e4;
    public static final int selector_tabs_smart_tools=0x7f0200e5;
    public static final int selector_text_pressed=0x7f0200e6;
    public static final int selector_title_pref=0x7f0200e7;
    /**
     * The green, locker and wifi toggle selectors share one family with the widget toggles at 0xf7
     * to 0xf9. The same_state variants each have an _off sibling on the next ID.
     */
    public static final int selector_toggle_green=0x7f0200e8;
    public static final int selector_toggle_locker=0x7f0200e9;
    public static final int selector_toggle_same_state_locker=0x7f0200ea;
    public static final int selector_toggle_same_state_locker_off=0x7f0200eb;
    public static final int selector_toggle_wifi=0x7f0200ec;
    public static final int selector_webview_background=0x7f0200ed;
    public static final int selector_webview_backward=0x7f0200ee;
    public static final int selector_widget_button=0x7f0200ef;
    public static final int selector_widget_button_text=0x7f0200f0;
    public static final int selector_widget_firewall_menu=0x7f0200f1;
    public static final int selector_widget_firewall_search=0x7f0200f2;
    public static final int selector_widget_radio=0x7f0200f3;
    public static final int selector_widget_setting_item=0x7f0200f4;
    public static final int selector_widget_switch=0x7f0200f5;
    public static final int selector_widget_switch_item=0x7f0200f6;
    public static final int selector_widget_toggle=0x7f0200f7;
    public static final int selector_widget_toggle_same_state=0x7f0200f8;
    public static final int selector_widget_toggle_same_state_off=0x7f0200f9;
    public static final int selector_widget_wifi_button=0x7f0200fa;
    /**
     * Index 0xfb. The logo and the two translucency entries that follow continue the same single
     * numbering, and no separate range exists for any group of names.
     */
    public static final int splash_logo=0x7f0200fb;
    public static final int translucent_background=0x7f0200fc;
    /**
     * From index 0xfd the umeng_ prefixed names begin and run to 0x17c, 128 entries. They use the
     * same type byte and numbering as the rest, so callers treat them like any other constant in
     * this class.
     */
    public static final int umeng_common_gradient_green=0x7f0200fd;
    public static final int umeng_common_gradient_orange=0x7f0200fe;
    public static final int umeng_common_gradient_red=0x7f0200ff;
    public static final int umeng_fb_bar_bg=0x7f020100;
    public static final int umeng_fb_blank_selector=0x7f020101;
    public static final int umeng_fb_bottom_banner=0x7f020102;
    public static final int umeng_fb_dev_bubble=0x7f020103;
    public static final int umeng_fb_gradient_green=0x7f020104;
    public static final int umeng_fb_gradient_orange=0x7f020105;
    public static final int umeng_fb_gray_frame=0x7f020106;
    public static final int umeng_fb_grid_list_item_selector=0x7f020107;
    public static final int umeng_fb_list_item=0x7f020108;
    public static final int umeng_fb_list_item_pressed=0x7f020109;
    public static final int umeng_fb_list_item_selector=0x7f02010a;
    public static final int umeng_fb_point_new=0x7f02010b;
    public static final int umeng_fb_point_normal=0x7f02010c;
    public static final int umeng_fb_see_list_normal=0x7f02010d;
    public static final int umeng_fb_see_list_pressed=0x7f02010e;
    public static final int umeng_fb_see_list_selector=0x7f02010f;
    public static final int umeng_fb_statusbar_icon=0x7f020110;
    public static final int umeng_fb_submit_selector=0x7f020111;
    public static final int umeng_fb_top_banner=0x7f020112;
    public static final int umeng_fb_user_bubble=0x7f020113;
    public static final int umeng_fb_write_normal=0x7f020114;
    public static final int umeng_fb_write_pressed=0x7f020115;
    public static final int umeng_fb_write_selector=0x7f020116;
    /**
     * Each action here has three IDs in a row: the plain name, _clicked, then _selector. The plain
     * and _clicked forms sort first, so the selector is always two above the plain entry in these
     * five triples, for example 0x117, 0x118 and 0x119.
     */
    public static final int umeng_xp_ad_action_bg=0x7f020117;
    public static final int umeng_xp_ad_action_bg_clicked=0x7f020118;
    public static final int umeng_xp_ad_action_bg_selector=0x7f020119;
    public static final int umeng_xp_ad_action_browse=0x7f02011a;
    public static final int umeng_xp_ad_action_browse_clicked=0x7f02011b;
    public static final int umeng_xp_ad_action_browse_selector=0x7f02011c;
    public static final int umeng_xp_ad_action_download=0x7f02011d;
    public static final int umeng_xp_ad_action_download_clicked=0x7f02011e;
    public static final int umeng_xp_ad_action_download_selector=0x7f02011f;
    public static final int umeng_xp_ad_action_open=0x7f020120;
    public static final int umeng_xp_ad_action_open_clicked=0x7f020121;
    public static final int umeng_xp_ad_action_open_selector=0x7f020122;
    public static final int umeng_xp_ad_action_phone=0x7f020123;
    public static final int umeng_xp_ad_action_phone_clicked=0x7f020124;
    public static final int umeng_xp_ad_action_phone_selector=0x7f020125;
    public static final int umeng_xp_back=0x7f020126;
    public static final int umeng_xp_back_button=0x7f020127;
    public static final int umeng_xp_back_button_normal=0x7f020128;
    public static final int umeng_xp_back_button_selected=0x7f020129;
    public static final int umeng_xp_back_click=0x7f02012a;
    public static final int umeng_xp_banner_grey=0x7f02012b;
    public static final int umeng_xp_btn_gradient_dark_grey=0x7f02012c;
    public static final int umeng_xp_btn_gradient_grey=0x7f02012d;
    public static final int umeng_xp_button_cancel=0x7f02012e;
    public static final int umeng_xp_button_cancel_click=0x7f02012f;
    public static final int umeng_xp_button_cancel_selector=0x7f020130;
    public static final int umeng_xp_button_download=0x7f020131;
    public static final int umeng_xp_button_download_click=0x7f020132;
    public static final int umeng_xp_button_download_selector=0x7f020133;
    /**
     * Banner background selectors are spread out by name: container at 0x134, highlight at 0x143,
     * normal at 0x15a. Code choosing a banner style must name the exact constant.
     */
    public static final int umeng_xp_container_banner_background_selector=0x7f020134;
    public static final int umeng_xp_darkbg=0x7f020135;
    public static final int umeng_xp_detail=0x7f020136;
    public static final int umeng_xp_detail365=0x7f020137;
    public static final int umeng_xp_detail_bg=0x7f020138;
    public static final int umeng_xp_download_dialog_bg=0x7f020139;
    public static final int umeng_xp_download_dialog_close=0x7f02013a;
    public static final int umeng_xp_download_dialog_close_clicked=0x7f02013b;
    public static final int umeng_xp_download_dialog_close_selector=0x7f02013c;
    public static final int umeng_xp_download_gradient_grey=0x7f02013d;
    public static final int umeng_xp_gradient_grey=0x7f02013e;
    public static final int umeng_xp_gradient_grey1=0x7f02013f;
    public static final int umeng_xp_gradient_grey2=0x7f020140;
    public static final int umeng_xp_greenbg_selector=0x7f020141;
    public static final int umeng_xp_handler_rc=0x7f020142;
    public static final int umeng_xp_highlight_banner_background_selector=0x7f020143;
    public static final int umeng_xp_highlight_banner_bg=0x7f020144;
    public static final int umeng_xp_highlight_footview_dashed_line=0x7f020145;
    public static final int umeng_xp_highlight_footview_loading=0x7f020146;
    public static final int umeng_xp_highlight_item_bg=0x7f020147;
    public static final int umeng_xp_highlight_item_bg_clicked=0x7f020148;
    public static final int umeng_xp_highlight_item_bg_selector=0x7f020149;
    public static final int umeng_xp_horizontal_divider=0x7f02014a;
    public static final int umeng_xp_icon_background=0x7f02014b;
    public static final int umeng_xp_icon_background_clicked=0x7f02014c;
    public static final int umeng_xp_icon_background_selector=0x7f02014d;
    public static final int umeng_xp_kaijuan_bg=0x7f02014e;
    public static final int umeng_xp_large_gallery_failed=0x7f02014f;
    public static final int umeng_xp_large_gallery_item_bg=0x7f020150;
    public static final int umeng_xp_link_radius_shape=0x7f020151;
    public static final int umeng_xp_list_item_text_selector=0x7f020152;
    public static final int umeng_xp_loading=0x7f020153;
    public static final int umeng_xp_loading_seek=0x7f020154;
    public static final int umeng_xp_more_bottom=0x7f020155;
    public static final int umeng_xp_more_top=0x7f020156;
    public static final int umeng_xp_new_tip=0x7f020157;
    public static final int umeng_xp_new_tip_bg=0x7f020158;
    public static final int umeng_xp_new_tip_button=0x7f020159;
    public static final int umeng_xp_normal_banner_background_selector=0x7f02015a;
    public static final int umeng_xp_point_normal=0x7f02015b;
    public static final int umeng_xp_point_selected=0x7f02015c;
    public static final int umeng_xp_progressbar=0x7f02015d;
    public static final int umeng_xp_radius_shape=0x7f02015e;
    public static final int umeng_xp_recommend_titile_bg=0x7f02015f;
    public static final int umeng_xp_recoright=0x7f020160;
    public static final int umeng_xp_seek=0x7f020161;
    public static final int umeng_xp_seek_bg=0x7f020162;
    public static final int umeng_xp_selector_back=0x7f020163;
    public static final int umeng_xp_selector_cancel=0x7f020164;
    public static final int umeng_xp_selector_download=0x7f020165;
    public static final int umeng_xp_shadow_bg=0x7f020166;
    public static final int umeng_xp_shape_conner_blackish_green=0x7f020167;
    public static final int umeng_xp_shape_conner_green=0x7f020168;
    public static final int umeng_xp_shape_gradient_blue=0x7f020169;
    public static final int umeng_xp_shape_gradient_blue_container=0x7f02016a;
    public static final int umeng_xp_shape_gradient_blue_v2=0x7f02016b;
    public static final int umeng_xp_shape_gradient_gray_stroke=0x7f02016c;
    /**
     * The numbered grey shapes run 0 to 5 and then 7, at 0x16d to 0x173, and this class declares
     * no _6 entry. Building a name such as a numbered grey shape from an integer and resolving it
     * with Resources.getIdentifier returns 0 for 6, and 0 is not a valid drawable ID.
     */
    public static final int umeng_xp_shape_gradient_grey_0=0x7f02016d;
    public static final int umeng_xp_shape_gradient_grey_1=0x7f02016e;
    public static final int umeng_xp_shape_gradient_grey_2=0x7f02016f;
    public static final int umeng_xp_shape_gradient_grey_3=0x7f020170;
    public static final int umeng_xp_shape_gradient_grey_4=0x7f020171;
    public static final int umeng_xp_shape_gradient_grey_5=0x7f020172;
    public static final int umeng_xp_shape_gradient_grey_7=0x7f020173;
    public static final int umeng_xp_shape_gradient_grey_list=0x7f020174;
    public static final int umeng_xp_shape_grey=0x7f020175;
    public static final int umeng_xp_standalone_bg=0x7f020176;
    /**
     * The name uses strock as written. Constants are matched to resources by exact name, so a
     * corrected spelling in calling code would not compile against this class.
     */
    public static final int umeng_xp_strock_bg_1=0x7f020177;
    public static final int umeng_xp_vertical_divider=0x7f020178;
    public static final int umeng_xp_x_button=0x7f020179;
    public static final int umeng_xp_x_button_clicked=0x7f02017a;
    public static final int umeng_xp_x_button_selector=0x7f02017b;
    public static final int umeng_xp_zhanwei=0x7f02017c;
    /**
     * Index 0x17d = 381, the first entry after the umeng_ block ends at 0x17c.
     */
    public static final int wheel_val=0x7f02017d;
    /**
     * The four wifi_signal entries run from 0x17e to 0x181 and are distinct from the
     * ic_wifi_signal_ levels earlier. Code that picks a signal image must take care to use the
     * intended family.
     */
    public static final int wifi_signal=0x7f02017e;
    public static final int wifi_signal_lock=0x7f02017f;
    public static final int wifi_signal_open=0x7f020180;
    public static final int wifi_signal_save=0x7f020181;
    /**
     * This entry and the last break the alphabetical run: translucent comes after wifi_signal_save
     * yet holds 0x182 = 386. IDs follow position in this class, not name order, so nothing should
     * assume an ID can be found by sorted name.
     */
    public static final int translucent=0x7f020182;
    /**
     * The last entry, index 0x183 = 387, is why the class has 388 constants. None of the values is
     * 0, which Android treats as no resource in calls such as setBackgroundResource, and all are
     * positive ints because the top byte 0x7f leaves the sign bit clear.
     */
    public static final int transparent_background=0x7f020183;
}
