package net.ixtano.hisurfing;

/**
 * The R class is automatically generated to allow you to access resource in
 * your application through the static constants found in inner classes as R.id,
 * R.string and etc.
 * 
 */
public final class R {

    public static final class string {
        public static final int APNlist_line = 2131165790;

        public static final int APNlist_tips = 2131165788;

        public static final int UMAppUpdate = 2131165227;

        public static final int UMBreak_Network = 2131165222;

        public static final int UMContentTooLong = 2131165193;

        public static final int UMDeleteFeedback = 2131165216;

        public static final int UMDeleteMsg = 2131165218;

        public static final int UMDeleteThread = 2131165214;

        public static final int UMDialog_InstallAPK = 2131165230;

        public static final int UMEmptyFbNotAllowed = 2131165192;

        public static final int UMFbList_ListItem_State_Fail = 2131165197;

        public static final int UMFbList_ListItem_State_ReSend = 2131165194;

        public static final int UMFbList_ListItem_State_Resending = 2131165196;

        public static final int UMFbList_ListItem_State_Sending = 2131165195;

        public static final int UMFb_Atom_State_Fail = 2131165198;

        public static final int UMFb_Atom_State_Resending = 2131165200;

        public static final int UMFb_Atom_State_Sending = 2131165199;

        public static final int UMFeedbackContent = 2131165205;

        public static final int UMFeedbackConversationTitle = 2131165203;

        public static final int UMFeedbackEmail = 2131165211;

        public static final int UMFeedbackGoBack = 2131165207;

        public static final int UMFeedbackGotIt = 2131165208;

        public static final int UMFeedbackListTitle = 2131165202;

        public static final int UMFeedbackPhone = 2131165210;

        public static final int UMFeedbackSeeDetail = 2131165209;

        public static final int UMFeedbackSummit = 2131165206;

        public static final int UMFeedbackTitle = 2131165204;

        public static final int UMFeedbackUmengTitle = 2131165201;

        public static final int UMGprsCondition = 2131165225;

        public static final int UMNewReplyAlertTitle = 2131165213;

        public static final int UMNewReplyFlick = 2131165219;

        public static final int UMNewReplyHint = 2131165221;

        public static final int UMNewReplyTitle = 2131165220;

        public static final int UMNewVersion = 2131165224;

        public static final int UMNotNow = 2131165228;

        public static final int UMResendFeedback = 2131165217;

        public static final int UMToast_IsUpdating = 2131165229;

        public static final int UMUpdateNow = 2131165226;

        public static final int UMUpdateTitle = 2131165223;

        public static final int UMViewFeedback = 2131165215;

        public static final int UMViewThread = 2131165212;

        public static final int about = 2131165403;

        public static final int about_dialog_message = 2131165409;

        public static final int activate = 2131165402;

        public static final int activate_dialog_failure_message = 2131165349;

        public static final int activate_dialog_failure_title = 2131165348;

        public static final int activate_dialog_message_not_need_pay = 2131165346;

        public static final int activate_dialog_message_success = 2131165344;

        public static final int activate_dialog_pay_confirm = 2131165345;

        public static final int activate_dialog_title = 2131165342;

        public static final int activate_dialog_title_success = 2131165343;

        public static final int activate_dialog_volume_not_enough = 2131165347;

        public static final int activate_message_1 = 2131165336;

        public static final int activate_message_2 = 2131165339;

        public static final int activate_message_3 = 2131165340;

        public static final int activate_now = 2131165319;

        public static final int activate_title = 2131165314;

        public static final int activatin_mode_two = 2131165321;

        public static final int activation_coins_not_enough = 2131165331;

        public static final int activation_curr_coins = 2131165317;

        public static final int activation_desc = 2131165315;

        public static final int activation_fail = 2131165334;

        public static final int activation_imei = 2131165328;

        public static final int activation_method_one_desc = 2131165316;

        public static final int activation_method_three_desc = 2131165326;

        public static final int activation_method_two_desc = 2131165323;

        public static final int activation_mode_one = 2131165322;

        public static final int activation_mode_three = 2131165325;

        public static final int activation_not_support_desc = 2131165330;

        public static final int activation_regist = 2131165324;

        public static final int activation_submitted_tips = 2131165333;

        public static final int activation_success = 2131165395;

        public static final int activation_uninstaller_notinstall = 2131165335;

        public static final int activation_waitfor_update = 2131165332;

        public static final int activite_success = 2131165397;

        public static final int ad_remove_tips = 2131165393;

        public static final int add_to_system_app_fail = 2131165546;

        public static final int alarm_correct_flow = 2131165811;

        public static final int alarm_correct_flow_freq = 2131165812;

        public static final int alarm_msg1 = 2131165601;

        public static final int alarm_next_alarm = 2131165602;

        public static final int alarm_timer_switches_remind = 2131165603;

        public static final int all_hotspot = 2131165466;

        public static final int already_timeout = 2131165379;

        public static final int android4_detected = 2131165613;

        public static final int android4_rooted_firewall_tips = 2131165614;

        public static final int apn = 2131165475;

        public static final int apn_apn = 2131165792;

        public static final int apn_change_to = 2131165576;

        public static final int apn_mmsc = 2131165798;

        public static final int apn_mmsc_port = 2131165800;

        public static final int apn_mmsc_proxy = 2131165799;

        public static final int apn_name = 2131165791;

        public static final int apn_port = 2131165794;

        public static final int apn_proxy = 2131165793;

        public static final int apn_pwd = 2131165796;

        public static final int apn_server = 2131165797;

        public static final int apn_setting_error = 2131165667;

        public static final int apn_tips = 2131165557;

        public static final int apn_tips1 = 2131165560;

        public static final int apn_tips2 = 2131165558;

        public static final int apn_type = 2131165801;

        public static final int apn_update_fail = 2131165577;

        public static final int apn_user = 2131165795;

        public static final int app_name = 2131165398;

        public static final int back = 2131165445;

        public static final int backup_data = 2131165302;

        public static final int backup_fail = 2131165572;

        public static final int backup_folder_create_fail = 2131165300;

        public static final int backup_last_backuped = 2131165301;

        public static final int backup_performing_backup = 2131165298;

        public static final int backup_performing_restore = 2131165299;

        public static final int backup_pref_title = 2131165295;

        public static final int backup_reload_tips = 2131165309;

        public static final int backup_success = 2131165571;

        public static final int backup_summary = 2131165296;

        public static final int backup_tips = 2131165306;

        public static final int blacklist = 2131165433;

        public static final int boot_apn_setting = 2131165668;

        public static final int boot_apn_setting_no_operator = 2131165669;

        public static final int boot_set_success = 2131165665;

        public static final int can_open_external_browser = 2131165278;

        public static final int can_use_by_avg_use_speed = 2131165460;

        public static final int cannot_invite_yourself = 2131165385;

        public static final int china_unicom_tips = 2131165565;

        public static final int clear_all_stat = 2131165528;

        public static final int clear_all_stat_confirm = 2131165529;

        public static final int clear_completed = 2131165442;

        public static final int clear_flow_data = 2131165482;

        public static final int clear_success = 2131165568;

        public static final int click_to_copy = 2131165789;

        public static final int click_to_input_help = 2131165785;

        public static final int click_to_set_package = 2131165453;

        public static final int close_network = 2131165586;

        public static final int coming_soon = 2131165432;

        public static final int common_hotspot = 2131165520;

        public static final int common_package = 2131165507;

        public static final int config_list_label = 2131165735;

        public static final int connect_setting = 2131165682;

        public static final int connected = 2131165538;

        public static final int copy_success = 2131165802;

        public static final int correct_time = 2131165517;

        public static final int correction_flow = 2131165508;

        public static final int credentials_password_too_short = 2131165747;

        public static final int ct_apn_tips = 2131165804;

        public static final int daily_flow_time_remind = 2131165522;

        public static final int daily_flow_warning = 2131165511;

        public static final int daily_limit = 2131165512;

        public static final int daily_time_switch = 2131165497;

        public static final int data = 2131165650;

        public static final int data_close_tips = 2131165581;

        public static final int data_connect_setting = 2131165483;

        public static final int data_detail = 2131165443;

        public static final int data_over_close_title = 2131165588;

        public static final int data_over_default_today = 2131165589;

        public static final int data_over_msg = 2131165583;

        public static final int data_over_msg2 = 2131165584;

        public static final int data_over_msg3 = 2131165587;

        public static final int data_over_this_month_tips = 2131165454;

        public static final int data_over_title = 2131165585;

        public static final int data_over_today_avg_acc = 2131165592;

        public static final int data_over_today_has_use = 2131165590;

        public static final int data_over_today_remain_avg = 2131165591;

        public static final int data_progress_bar_tips = 2131165458;

        public static final int data_remain_this_month = 2131165455;

        public static final int data_remain_this_month_today_estimated = 2131165456;

        public static final int data_remain_this_month_today_over = 2131165457;

        public static final int data_this_month = 2131165447;

        public static final int data_today = 2131165449;

        public static final int day = 2131165452;

        public static final int default_sim = 2131165663;

        public static final int desktop_widget_setting = 2131165524;

        public static final int dialog_message_input_empty = 2131165413;

        public static final int disable = 2131165473;

        public static final int disable_app_networking = 2131165435;

        public static final int disconnect = 2131165729;

        public static final int download = 2131165282;

        public static final int downloading = 2131165361;

        public static final int email = 2131165363;

        public static final int email_format_incorrect = 2131165358;

        public static final int enable = 2131165441;

        public static final int enable_fail = 2131165693;

        public static final int enable_recommend = 2131165783;

        public static final int enable_smart_net_tips = 2131165810;

        public static final int enter = 2131165805;

        public static final int entry_setting = 2131165559;

        public static final int exit_message = 2131165612;

        public static final int exit_title = 2131165611;

        public static final int expand = 2131165280;

        public static final int fail = 2131165305;

        public static final int faq = 2131165431;

        public static final int feedback = 2131165404;

        public static final int firewall_msg1 = 2131165579;

        public static final int firewall_msg2 = 2131165580;

        public static final int firewall_tips = 2131165578;

        public static final int firewall_tips2 = 2131165582;

        public static final int flow_chart_title = 2131165660;

        public static final int flow_monitor_not_open = 2131165451;

        public static final int flow_over_warning = 2131165510;

        public static final int flow_title = 2131165469;

        public static final int fltwin_dialog_install_hitask = 2131165690;

        public static final int flying_mode = 2131165500;

        public static final int free_ver = 2131165547;

        public static final int get_imei_failure = 2131165394;

        public static final int go_to_setting_view = 2131165787;

        public static final int help = 2131165552;

        public static final int help_closed_wifi = 2131165596;

        public static final int ixtano_recommend = 2131165318;

        public static final int hint_input_recommender = 2131165377;

        public static final int hitask = 2131165695;

        public static final int hiuninstaller = 2131165360;

        public static final int hot_app_market = 2131165490;

        public static final int hour = 2131165499;

        public static final int in_progress = 2131165566;

        public static final int input_digit_tips = 2131165677;

        public static final int input_invitation_desc = 2131165376;

        public static final int input_package_from_oper = 2131165509;

        public static final int input_package_time_from_oper = 2131165518;

        public static final int input_tips = 2131165786;

        public static final int input_values = 2131165530;

        public static final int inuse = 2131165621;

        public static final int invitation_desc = 2131165374;

        public static final int invitation_message = 2131165383;

        public static final int invite = 2131165375;

        public static final int invite_at_once = 2131165396;

        public static final int invitecode_has_input = 2131165378;

        public static final int invitecode_not_empty = 2131165384;

        public static final int is_mtk_dual_sim = 2131165803;

        public static final int isee = 2131165688;

        public static final int kindly_remind = 2131165439;

        public static final int linkage_data_disable_wifi = 2131165496;

        public static final int linkage_data_enable_wifi = 2131165495;

        public static final int linkage_switch = 2131165492;

        public static final int linkage_wifi_disable_data = 2131165494;

        public static final int linkage_wifi_enable_data = 2131165493;

        public static final int load_network_error = 2131165380;

        public static final int loading_images = 2131165284;

        public static final int loading_news = 2131165283;

        public static final int lock_data_rotater = 2131165684;

        public static final int lock_data_swtich = 2131165683;

        public static final int lock_rotator_recover_tips = 2131165671;

        public static final int lock_rotator_retset_apn_tips = 2131165672;

        public static final int lock_rotator_tips = 2131165676;

        public static final int lock_switcher_recover_tips = 2131165670;

        public static final int lock_switcher_tips = 2131165675;

        public static final int main_network_timeout = 2131165289;

        public static final int main_update_checking = 2131165288;

        public static final int main_update_latest_version = 2131165287;

        public static final int manual_entry = 2131165506;

        public static final int manual_setapn = 2131165429;

        public static final int minute = 2131165498;

        public static final int mobile_data = 2131165474;

        public static final int mobile_network_oper = 2131165430;

        public static final int month_over = 2131165542;

        public static final int month_remain = 2131165541;

        public static final int more = 2131165666;

        public static final int more_setting = 2131165526;

        public static final int necessary_apps = 2131165489;

        public static final int net_from_account_date_flow = 2131165479;

        public static final int net_month_flow = 2131165481;

        public static final int net_today_flow = 2131165478;

        public static final int net_week_flow = 2131165480;

        public static final int network_error = 2131165350;

        public static final int network_not_ready = 2131165615;

        public static final int never = 2131165815;

        public static final int next_timer = 2131165501;

        public static final int no_active_networks = 2131165381;

        public static final int no_apn_change = 2131165575;

        public static final int no_apn_fit = 2131165563;

        public static final int no_apn_to_backup = 2131165570;

        public static final int no_backup_files = 2131165573;

        public static final int no_root = 2131165437;

        public static final int no_root_apn_help = 2131165784;

        public static final int no_root_firewall_fail_tips = 2131165440;

        public static final int nolonger_prompted = 2131165421;

        public static final int not_enter = 2131165806;

        public static final int not_load_ad_for_days = 2131165406;

        public static final int notification_bar_permanent = 2131165527;

        public static final int one_click_dns = 2131165485;

        public static final int one_click_setting = 2131165484;

        public static final int oneclick_activation = 2131165327;

        public static final int onekey_backup_apn = 2131165424;

        public static final int onekey_clear_apn = 2131165427;

        public static final int onekey_restore_apn = 2131165425;

        public static final int only_allow_selected_app_net = 2131165436;

        public static final int op_fail_cannot_invite_yourself = 2131165391;

        public static final int op_fail_input_invitecode_timeout = 2131165387;

        public static final int op_fail_invitecode_in_new_user = 2131165390;

        public static final int op_fail_invitecode_not_exist = 2131165389;

        public static final int op_fail_invitecode_not_exist_or_has_input = 2131165386;

        public static final int op_success = 2131165388;

        public static final int open_flow_monitor = 2131165502;

        public static final int open_net_by_app_run = 2131165438;

        public static final int operation_fail = 2131165556;

        public static final int ophone_is_ready = 2131165562;

        public static final int other_network_param = 2131165486;

        public static final int pack_set = 2131165444;

        public static final int package_enable = 2131165515;

        public static final int package_flow = 2131165505;

        public static final int package_flow_warning = 2131165514;

        public static final int package_has_been_userd_up = 2131165459;

        public static final int package_not_set = 2131165536;

        public static final int package_over_this_month = 2131165537;

        public static final int package_time = 2131165516;

        public static final int package_time_warning = 2131165523;

        public static final int password = 2131165338;

        public static final int password_confirm = 2131165362;

        public static final int password_not_match = 2131165356;

        public static final int path_not_found = 2131165569;

        public static final int paymethod = 2131165809;

        public static final int phone_standard_selection = 2131165564;

        public static final int please_correct_choice = 2131165468;

        public static final int please_input_email = 2131165357;

        public static final int please_select_phase2 = 2131165712;

        public static final int pls_input_keyword = 2131165476;

        public static final int postpaid = 2131165808;

        public static final int practical_toolbox = 2131165487;

        public static final int pref_adjust_type = 2131165633;

        public static final int pref_alarm_flow_querys_summary = 2131165814;

        public static final int pref_click_remove_ad = 2131165407;

        public static final int pref_click_remove_ad_sum = 2131165408;

        public static final int pref_data_flow_correct_success = 2131165641;

        public static final int pref_data_title = 2131165399;

        public static final int pref_fltwin_disable_tips = 2131165692;

        public static final int pref_fltwin_enable_root_need = 2131165694;

        public static final int pref_fltwin_setting = 2131165691;

        public static final int pref_get_query_code_fail = 2131165645;

        public static final int pref_pack_need_to_recalibrate = 2131165606;

        public static final int pref_package_change_recalibrate = 2131165604;

        public static final int pref_package_lenght_not_greater = 2131165607;

        public static final int pref_province = 2131165629;

        public static final int pref_remain_can_not_greater_than_flow = 2131165605;

        public static final int pref_send_number_content_cannot_empty = 2131165634;

        public static final int pref_sent_address_digit_only = 2131165635;

        public static final int pref_sim_band = 2131165628;

        public static final int pref_sms_query = 2131165626;

        public static final int pref_sms_query_connect_refresh = 2131165631;

        public static final int pref_sms_query_content = 2131165627;

        public static final int pref_sms_query_input_check = 2131165646;

        public static final int pref_sms_query_input_check2 = 2131165813;

        public static final int pref_sms_query_operator = 2131165632;

        public static final int pref_sms_query_receive_content = 2131165640;

        public static final int pref_sms_query_result_success = 2131165647;

        public static final int pref_sms_query_sendto = 2131165630;

        public static final int pref_sms_query_set_pack_again = 2131165648;

        public static final int pref_sms_send_fail = 2131165639;

        public static final int pref_sms_send_success = 2131165638;

        public static final int pref_sms_sending = 2131165636;

        public static final int pref_speed_test = 2131165816;

        public static final int pref_update_traffic_code_success = 2131165643;

        public static final int pref_used_can_not_greater_than_flow = 2131165637;

        public static final int preference = 2131165400;

        public static final int prepaid = 2131165807;

        public static final int protecting_flow = 2131165534;

        public static final int query_traffic_code_fail = 2131165644;

        public static final int querying_sms_code = 2131165642;

        public static final int rate = 2131165401;

        public static final int recommend_close_wifi_network = 2131165594;

        public static final int recommend_not_load = 2131165382;

        public static final int register_bind = 2131165369;

        public static final int register_bind_fail = 2131165368;

        public static final int register_bind_msg = 2131165370;

        public static final int register_bind_now = 2131165366;

        public static final int register_bind_success = 2131165367;

        public static final int register_dialog_title = 2131165353;

        public static final int register_fail = 2131165355;

        public static final int register_ixtano_accname = 2131165371;

        public static final int register_success = 2131165354;

        public static final int register_success_msg1 = 2131165364;

        public static final int register_success_msg2 = 2131165365;

        public static final int register_success_msg3 = 2131165372;

        public static final int register_visit_forum = 2131165373;

        public static final int remain = 2131165610;

        public static final int remind_way = 2131165513;

        public static final int request_network_error = 2131165392;

        public static final int requesting_message = 2131165352;

        public static final int requesting_title = 2131165351;

        public static final int restore_data = 2131165303;

        public static final int restore_success = 2131165574;

        public static final int restore_summary = 2131165297;

        public static final int restore_tips = 2131165307;

        public static final int restore_tips2 = 2131165308;

        public static final int retry_after_restart = 2131165550;

        public static final int root_free_whitelist = 2131165531;

        public static final int rotate_inside_app = 2131165551;

        public static final int running = 2131165532;

        public static final int running_whitelist = 2131165533;

        public static final int screen_off_data_off_line_1 = 2131165680;

        public static final int screen_off_data_off_line_2 = 2131165681;

        public static final int screen_off_data_off_recover_tips = 2131165679;

        public static final int screen_off_data_off_setting_tips = 2131165678;

        public static final int sdcard_not_ready = 2131165622;

        public static final int select_client_to_share = 2131165279;

        public static final int select_settlement_day = 2131165504;

        public static final int select_ssid = 2131165521;

        public static final int set_success = 2131165567;

        public static final int setting = 2131165467;

        public static final int settlement_day = 2131165503;

        public static final int sevice_not_start = 2131165535;

        public static final int share = 2131165405;

        public static final int sharing_content = 2131165410;

        public static final int sharing_title = 2131165411;

        public static final int shrink = 2131165281;

        public static final int sim_card_not_ready = 2131165561;

        public static final int single_sim = 2131165659;

        public static final int skin_download_success = 2131165618;

        public static final int skin_manager = 2131165624;

        public static final int skin_parse_exception = 2131165616;

        public static final int skin_validate_fail = 2131165619;

        public static final int skin_vip_tips = 2131165625;

        public static final int skin_xml_not_exists = 2131165617;

        public static final int speed_testing = 2131165488;

        public static final int splash_copyright = 2131165313;

        public static final int splash_site = 2131165312;

        public static final int splash_starting_91 = 2131165310;

        public static final int ssid_max_byte_error = 2131165728;

        public static final int start_download_skin = 2131165623;

        public static final int start_downloading = 2131165359;

        public static final int starting_91 = 2131165649;

        public static final int starting_baidu = 2131165311;

        public static final int str_begin_down_refer_bar = 2131165266;

        public static final int str_connecting = 2131165259;

        public static final int str_download_fail = 2131165263;

        public static final int str_download_fail_title = 2131165277;

        public static final int str_download_fail_try_again = 2131165276;

        public static final int str_download_progress_not_know = 2131165275;

        public static final int str_download_success = 2131165262;

        public static final int str_downloading = 2131165260;

        public static final int str_downloading_tips = 2131165272;

        public static final int str_downloading_unknown_progress = 2131165261;

        public static final int str_extract_fail = 2131165269;

        public static final int str_extract_fail_and_try = 2131165270;

        public static final int str_extract_success = 2131165268;

        public static final int str_extracting = 2131165271;

        public static final int str_network_error = 2131165274;

        public static final int str_pop_app_intro = 2131165250;

        public static final int str_pop_app_size_name = 2131165249;

        public static final int str_pop_app_vername = 2131165248;

        public static final int str_pop_df_no_content = 2131165265;

        public static final int str_pop_like = 2131165253;

        public static final int str_pop_not_bad = 2131165254;

        public static final int str_pop_not_net = 2131165256;

        public static final int str_pop_not_want_receive = 2131165255;

        public static final int str_pop_sdcard_not_ready = 2131165264;

        public static final int str_pop_this_msg = 2131165252;

        public static final int str_pop_view_image = 2131165251;

        public static final int str_sdcard_noready_download_fail = 2131165273;

        public static final int str_state_not_wifi = 2131165258;

        public static final int str_state_wifi = 2131165257;

        public static final int str_switcher_type = 2131165415;

        public static final int str_unzip_install_success = 2131165267;

        public static final int success = 2131165304;

        public static final int support2_2_above_only = 2131165658;

        public static final int supporter_msg = 2131165548;

        public static final int supporter_msg1 = 2131165544;

        public static final int supporter_msg2 = 2131165549;

        public static final int supporter_msg3 = 2131165553;

        public static final int supporter_msg4 = 2131165554;

        public static final int supporter_msg5 = 2131165555;

        public static final int tab_ad = 2131165758;

        public static final int tab_ad_app_need = 2131165286;

        public static final int tab_ad_app_recommend = 2131165285;

        public static final int tab_connect = 2131165418;

        public static final int tab_connect_wifi_guide = 2131165765;

        public static final int tab_firewall = 2131165417;

        public static final int tab_flow = 2131165416;

        public static final int tab_smart_toggle = 2131165419;

        public static final int this_month = 2131165471;

        public static final int tips_ad_wall = 2131165686;

        public static final int tips_autoclear_before_restoreapn = 2131165426;

        public static final int tips_autoclear_before_setapn = 2131165423;

        public static final int tips_before_clear = 2131165428;

        public static final int tips_dns_allow = 2131165422;

        public static final int tips_not_support_activation = 2131165420;

        public static final int tips_open_apn_before_rotate = 2131165657;

        public static final int tips_wifi_ad = 2131165689;

        public static final int tips_wifi_down = 2131165687;

        public static final int today = 2131165470;

        public static final int top_apps = 2131165491;

        public static final int total_data = 2131165477;

        public static final int turned_off = 2131165540;

        public static final int turned_on = 2131165539;

        public static final int umeng_common_action_cancel = 2131165188;

        public static final int umeng_common_action_continue = 2131165187;

        public static final int umeng_common_action_info_exist = 2131165184;

        public static final int umeng_common_action_pause = 2131165186;

        public static final int umeng_common_download_failed = 2131165191;

        public static final int umeng_common_download_notification_prefix = 2131165189;

        public static final int umeng_common_info_interrupt = 2131165185;

        public static final int umeng_common_network_break_alert = 2131165190;

        public static final int umeng_xp_action_browse = 2131165233;

        public static final int umeng_xp_action_callphone = 2131165235;

        public static final int umeng_xp_action_download = 2131165234;

        public static final int umeng_xp_action_open = 2131165232;

        public static final int umeng_xp_back = 2131165239;

        public static final int umeng_xp_back_to_top = 2131165237;

        public static final int umeng_xp_dowloadOrNot = 2131165243;

        public static final int umeng_xp_dowload_dialog_cinfo = 2131165242;

        public static final int umeng_xp_dowload_dialog_dinfo = 2131165241;

        public static final int umeng_xp_failed_loading = 2131165244;

        public static final int umeng_xp_info_banner_deprecated = 2131165247;

        public static final int umeng_xp_more = 2131165238;

        public static final int umeng_xp_network_break_alert = 2131165236;

        public static final int umeng_xp_no_browser_tips = 2131165245;

        public static final int umeng_xp_size = 2131165231;

        public static final int umeng_xp_tip_download_pre = 2131165246;

        public static final int umeng_xp_title_info = 2131165240;

        public static final int unable_to_obtain_app_info = 2131165545;

        public static final int uninstall = 2131165661;

        public static final int uninstall_exp_apps = 2131165320;

        public static final int uninstall_msg = 2131165662;

        public static final int up_down_flow = 2131165465;

        public static final int update = 2131165294;

        public static final int update_direct = 2131165291;

        public static final int update_download = 2131165293;

        public static final int update_market_info = 2131165292;

        public static final int update_now = 2131165290;

        public static final int updating = 2131165329;

        public static final int use = 2131165620;

        public static final int user_name = 2131165337;

        public static final int user_password_not_empty = 2131165341;

        public static final int vip_ver = 2131165543;

        public static final int whitelist = 2131165434;

        public static final int widget_back_trans = 2131165525;

        public static final int widget_name = 2131165412;

        public static final int widget_pack_not_set = 2131165609;

        public static final int widget_service_not_start = 2131165608;

        public static final int widget_single_name = 2131165414;

        public static final int wifi = 2131165472;

        public static final int wifi_access_points = 2131165700;

        public static final int wifi_add_network = 2131165779;

        public static final int wifi_ap_after_on_tips = 2131165674;

        public static final int wifi_ap_disabling = 2131165651;

        public static final int wifi_ap_enabling = 2131165653;

        public static final int wifi_ap_failed = 2131165652;

        public static final int wifi_ap_first_time = 2131165655;

        public static final int wifi_ap_no_setting = 2131165654;

        public static final int wifi_ap_not_supported = 2131165656;

        public static final int wifi_ap_prepare_tips = 2131165673;

        public static final int wifi_bssid = 2131165737;

        public static final int wifi_channel = 2131165736;

        public static final int wifi_config_info = 2131165734;

        public static final int wifi_connect = 2131165725;

        public static final int wifi_connect_setting = 2131165751;

        public static final int wifi_connecting = 2131165781;

        public static final int wifi_disabled = 2131165721;

        public static final int wifi_disconnect = 2131165738;

        public static final int wifi_du_over_close_title = 2131165597;

        public static final int wifi_dur_over_default = 2131165598;

        public static final int wifi_dur_over_default_avg_accumulation = 2131165600;

        public static final int wifi_dur_over_default_avg_remain = 2131165599;

        public static final int wifi_eap_anonymous = 2131165716;

        public static final int wifi_eap_ca_cert = 2131165713;

        public static final int wifi_eap_identity = 2131165715;

        public static final int wifi_eap_method = 2131165711;

        public static final int wifi_eap_user_cert = 2131165714;

        public static final int wifi_fail_to_scan = 2131165699;

        public static final int wifi_forget = 2131165726;

        public static final int wifi_has_over_this_month = 2131165461;

        public static final int wifi_hotspot = 2131165685;

        public static final int wifi_hotspot_stat = 2131165519;

        public static final int wifi_input_password = 2131165739;

        public static final int wifi_ip_address = 2131165710;

        public static final int wifi_list_available = 2131165782;

        public static final int wifi_menu_connect = 2131165702;

        public static final int wifi_menu_forget = 2131165703;

        public static final int wifi_menu_modify = 2131165704;

        public static final int wifi_menu_scan = 2131165701;

        public static final int wifi_not_in_range = 2131165722;

        public static final int wifi_one_click_connect = 2131165750;

        public static final int wifi_over_du_title = 2131165595;

        public static final int wifi_pack_detail = 2131165446;

        public static final int wifi_password = 2131165717;

        public static final int wifi_path_not_found = 2131165768;

        public static final int wifi_please_select_item = 2131165767;

        public static final int wifi_pwd_backup_confirm = 2131165755;

        public static final int wifi_pwd_backup_fail = 2131165770;

        public static final int wifi_pwd_backup_roottips = 2131165762;

        public static final int wifi_pwd_backup_success = 2131165773;

        public static final int wifi_pwd_backuping = 2131165766;

        public static final int wifi_pwd_fail = 2131165748;

        public static final int wifi_pwd_no_backup_record = 2131165760;

        public static final int wifi_pwd_no_restore_record = 2131165775;

        public static final int wifi_pwd_open_wifi = 2131165749;

        public static final int wifi_pwd_openning_wifi = 2131165754;

        public static final int wifi_pwd_restore_confirm = 2131165753;

        public static final int wifi_pwd_restore_success = 2131165764;

        public static final int wifi_pwd_restoring = 2131165778;

        public static final int wifi_pwd_success = 2131165776;

        public static final int wifi_pwd_validate_tips = 2131165780;

        public static final int wifi_pwdbackup = 2131165757;

        public static final int wifi_pwdmng_backuppwd = 2131165745;

        public static final int wifi_pwdmng_del_backup = 2131165744;

        public static final int wifi_pwdmng_hasbackup = 2131165742;

        public static final int wifi_pwdmng_restorepwd = 2131165746;

        public static final int wifi_pwdmng_validate = 2131165741;

        public static final int wifi_pwdmng_validate_again = 2131165743;

        public static final int wifi_pwdrestore = 2131165759;

        public static final int wifi_remain_this_month = 2131165462;

        public static final int wifi_remain_this_month_today_over = 2131165464;

        public static final int wifi_remain_this_month_today_useful = 2131165463;

        public static final int wifi_remembered = 2131165720;

        public static final int wifi_save = 2131165727;

        public static final int wifi_sdcard_not_ready = 2131165777;

        public static final int wifi_secured = 2131165723;

        public static final int wifi_secured_with_ch = 2131165763;

        public static final int wifi_secured_with_ch_speed = 2131165756;

        public static final int wifi_secured_with_ch_speed_status = 2131165752;

        public static final int wifi_secured_with_ch_status = 2131165761;

        public static final int wifi_secured_with_status = 2131165724;

        public static final int wifi_security = 2131165706;

        public static final int wifi_security_psk_hint = 2131165740;

        public static final int wifi_settings = 2131165696;

        public static final int wifi_show_password = 2131165718;

        public static final int wifi_signal = 2131165707;

        public static final int wifi_speed = 2131165709;

        public static final int wifi_ssid = 2131165705;

        public static final int wifi_ssid_pwd_validating = 2131165771;

        public static final int wifi_ssid_pwdbackup_delete_fail = 2131165774;

        public static final int wifi_ssid_pwdbackup_deleted = 2131165769;

        public static final int wifi_starting = 2131165697;

        public static final int wifi_state_disabled = 2131165730;

        public static final int wifi_state_enabled = 2131165732;

        public static final int wifi_state_enabling = 2131165731;

        public static final int wifi_state_unknown = 2131165733;

        public static final int wifi_status = 2131165708;

        public static final int wifi_stopping = 2131165698;

        public static final int wifi_this_month = 2131165448;

        public static final int wifi_time_over_month = 2131165593;

        public static final int wifi_today = 2131165450;

        public static final int wifi_toggle = 2131165664;

        public static final int wifi_unspecified = 2131165719;

        public static final int wifi_validate = 2131165772;
    }
}
