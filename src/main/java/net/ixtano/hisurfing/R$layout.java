/*
 * Holds the compile-time ids of the app's layout resources, one static int per layout, grouped
 * under one class so callers write R$layout.name instead of a raw number. Such ids are the values
 * that Activity.setContentView and LayoutInflater.inflate accept. Because each field is a static
 * final int initialised with a constant, the Java compiler copies its value into every class that
 * reads it, so a changed value only takes effect in callers that are recompiled with it.
 */
package net.ixtano.hisurfing;

/**
 * Has only constant fields and no methods, so it carries no state at run time; every id here
 * shares the prefix 0x7f03, and the low 16 bits count up by one per field in alphabetical order of
 * the names.
 */
public final class R$layout {
	/**
	 * Each id splits as package byte 0x7f, type byte 0x03 for layouts, then a 16-bit entry index;
	 * for example common_webview_main, 0x7f03000b, is entry 11, the twelfth layout.
	 */
	public static final int common_file_download_notification = 0x7f030000;
	public static final int common_push_activity = 0x7f030001;
	public static final int common_push_app_info = 0x7f030002;
	public static final int common_push_dialog = 0x7f030003;
	public static final int common_push_hotwords_item = 0x7f030004;
	public static final int common_push_livenews_item = 0x7f030005;
	public static final int common_user_act_guide = 0x7f030006;
	public static final int common_user_act_success1 = 0x7f030007;
	public static final int common_user_act_success2 = 0x7f030008;
	public static final int common_user_activate = 0x7f030009;
	public static final int common_user_register = 0x7f03000a;
	public static final int common_webview_main = 0x7f03000b;
	public static final int custom_dialog_base = 0x7f03000c;
	public static final int custom_title = 0x7f03000d;
	public static final int dialog_checkbox = 0x7f03000e;
	public static final int dialog_pick_smart_time = 0x7f03000f;
	public static final int dialog_pref_pick_value = 0x7f030010;
	public static final int flow_launcher = 0x7f030011;
	public static final int mannual_tips = 0x7f030012;
	public static final int mannual_tips_apn_info = 0x7f030013;
	public static final int pop_menu_action_item = 0x7f030014;
	public static final int pop_menu_popup = 0x7f030015;
	public static final int pref_sms_query = 0x7f030016;
	public static final int preference_widget_wifi_signal = 0x7f030017;
	public static final int push_download = 0x7f030018;
	public static final int push_notification = 0x7f030019;
	public static final int row_explistview_group = 0x7f03001a;
	public static final int row_firewall = 0x7f03001b;
	public static final int row_firewall_button = 0x7f03001c;
	public static final int row_skin_list = 0x7f03001d;
	public static final int row_smart = 0x7f03001e;
	public static final int skin_chooser = 0x7f03001f;
	public static final int splash = 0x7f030020;
	public static final int tab_ad = 0x7f030021;
	public static final int tab_ad_indicator = 0x7f030022;
	public static final int tab_connect = 0x7f030023;
	public static final int tab_connect_guide = 0x7f030024;
	public static final int tab_firewall = 0x7f030025;
	public static final int tab_flow = 0x7f030026;
	public static final int tab_main = 0x7f030027;
	public static final int tab_main_indicator = 0x7f030028;
	public static final int tab_smart = 0x7f030029;
	public static final int tab_speed_test = 0x7f03002a;
	/**
	 * Names with the umeng_ prefix continue the same numbering without a gap, from entry 0x2b
	 * through 0x51, so the alphabetical ordering holds across the whole list and not just within
	 * one prefix.
	 */
	public static final int umeng_common_download_notification = 0x7f03002b;
	public static final int umeng_fb_atom = 0x7f03002c;
	public static final int umeng_fb_conversation = 0x7f03002d;
	public static final int umeng_fb_conversation_item = 0x7f03002e;
	public static final int umeng_fb_conversations = 0x7f03002f;
	public static final int umeng_fb_conversations_item = 0x7f030030;
	public static final int umeng_fb_list_item = 0x7f030031;
	public static final int umeng_fb_new_reply_alert_dialog = 0x7f030032;
	public static final int umeng_fb_send_feedback = 0x7f030033;
	public static final int umeng_xp_banner = 0x7f030034;
	public static final int umeng_xp_clould_dialog = 0x7f030035;
	public static final int umeng_xp_component_back_bottom = 0x7f030036;
	public static final int umeng_xp_component_back_top = 0x7f030037;
	public static final int umeng_xp_component_flipper_content = 0x7f030038;
	public static final int umeng_xp_component_focus_banner = 0x7f030039;
	public static final int umeng_xp_component_foucused_app = 0x7f03003a;
	public static final int umeng_xp_container_banner = 0x7f03003b;
	public static final int umeng_xp_container_banner_more = 0x7f03003c;
	public static final int umeng_xp_download_dialog = 0x7f03003d;
	public static final int umeng_xp_download_dialog_landscape = 0x7f03003e;
	public static final int umeng_xp_fimageview_landscape = 0x7f03003f;
	public static final int umeng_xp_fimageview_portrait = 0x7f030040;
	public static final int umeng_xp_floatdialog_content = 0x7f030041;
	public static final int umeng_xp_full_screen_focus = 0x7f030042;
	public static final int umeng_xp_full_screen_list = 0x7f030043;
	public static final int umeng_xp_full_screen_list_layout = 0x7f030044;
	public static final int umeng_xp_handler_gallery = 0x7f030045;
	public static final int umeng_xp_handler_grid_item = 0x7f030046;
	public static final int umeng_xp_handler_template = 0x7f030047;
	public static final int umeng_xp_highlight_banner = 0x7f030048;
	public static final int umeng_xp_highlight_banner_more = 0x7f030049;
	public static final int umeng_xp_large_gallery = 0x7f03004a;
	public static final int umeng_xp_large_gallery_item = 0x7f03004b;
	public static final int umeng_xp_normal_banner = 0x7f03004c;
	public static final int umeng_xp_partners_banner = 0x7f03004d;
	public static final int umeng_xp_partners_banner_grid_item = 0x7f03004e;
	public static final int umeng_xp_recom_header = 0x7f03004f;
	public static final int umeng_xp_scroll_view_list = 0x7f030050;
	public static final int umeng_xp_webview_landing_page = 0x7f030051;
	/**
	 * The widget_ entries continue the sequence at 0x52; names are used as they stand, including
	 * the spelling in widget_notication_bar.
	 */
	public static final int widget_flow_ball = 0x7f030052;
	public static final int widget_notication_bar = 0x7f030053;
	public static final int widget_notication_bar_overload = 0x7f030054;
	public static final int widget_pbar_shadow = 0x7f030055;
	public static final int widget_setting_item = 0x7f030056;
	public static final int widget_setting_item_italic = 0x7f030057;
	public static final int widget_switch_layout = 0x7f030058;
	public static final int widget_switcher_single = 0x7f030059;
	public static final int widget_switcher_single_config = 0x7f03005a;
	public static final int wifi_ap_dialog = 0x7f03005b;
	public static final int wifi_connector = 0x7f03005c;
	public static final int wifi_connector_item = 0x7f03005d;
	public static final int wifi_dialog_new = 0x7f03005e;
	public static final int wifi_dialog_row = 0x7f03005f;
	public static final int wifi_pwd_manager = 0x7f030060;
	public static final int wifi_pwd_toggle = 0x7f030061;
	/**
	 * Last entry, index 0x62 = 98; with the first at index 0 that makes 99 layout ids, each
	 * distinct, so two layouts never resolve to the same resource.
	 */
	public static final int wifi_pwdinfo_item = 0x7f030062;
}
