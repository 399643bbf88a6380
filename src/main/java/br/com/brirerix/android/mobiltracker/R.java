package br.com.brirerix.android.mobiltracker;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int buttonSize = 2130903107;
        public static final int circleCrop = 2130903121;
        public static final int colorScheme = 2130903136;
        public static final int imageAspectRatio = 2130903210;
        public static final int imageAspectRatioAdjust = 2130903211;
        public static final int scopeUris = 2130903288;
    }

    public static final class color {
        private color() {
        }

        public static final int activated_map_view = 2131034138;
        public static final int aqua = 2131034139;
        public static final int black = 2131034144;
        public static final int blue = 2131034145;
        public static final int calendar_text_color = 2131034154;
        public static final int common_google_signin_btn_text_dark = 2131034159;
        public static final int common_google_signin_btn_text_dark_default = 2131034160;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034161;
        public static final int common_google_signin_btn_text_dark_focused = 2131034162;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034163;
        public static final int common_google_signin_btn_text_light = 2131034164;
        public static final int common_google_signin_btn_text_light_default = 2131034165;
        public static final int common_google_signin_btn_text_light_disabled = 2131034166;
        public static final int common_google_signin_btn_text_light_focused = 2131034167;
        public static final int common_google_signin_btn_text_light_pressed = 2131034168;
        public static final int common_google_signin_btn_tint = 2131034169;
        public static final int deactivated_map_view = 2131034170;
        public static final int fuchsia = 2131034178;
        public static final int gray = 2131034179;
        public static final int green = 2131034180;
        public static final int lime = 2131034183;
        public static final int list_view_separator = 2131034184;
        public static final int maroon = 2131034185;
        public static final int menus_background = 2131034198;
        public static final int navy = 2131034199;
        public static final int olive = 2131034203;
        public static final int pressed_mobiltracker = 2131034205;
        public static final int purple = 2131034214;
        public static final int red = 2131034215;
        public static final int silver = 2131034222;
        public static final int teal = 2131034229;
        public static final int transparent_white = 2131034232;
        public static final int white = 2131034233;
        public static final int yellow = 2131034234;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int popup_dialog_min_width = 2131099762;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ab_background_textured_mobiltracker = 2131165184;
        public static final int ab_bottom_solid_mobiltracker = 2131165185;
        public static final int ab_left_solid_mobiltracker = 2131165186;
        public static final int ab_solid_mobiltracker = 2131165187;
        public static final int ab_stacked_solid_mobiltracker = 2131165188;
        public static final int ab_texture_tile_mobiltracker = 2131165189;
        public static final int ab_transparent_mobiltracker = 2131165190;
        public static final int activated_background_holo_light = 2131165274;
        public static final int btn_cab_done_default_mobiltracker = 2131165275;
        public static final int btn_cab_done_focused_mobiltracker = 2131165276;
        public static final int btn_cab_done_mobiltracker = 2131165277;
        public static final int btn_cab_done_pressed_mobiltracker = 2131165278;
        public static final int btn_check_holo_light = 2131165279;
        public static final int btn_check_off_disabled_focused_holo_light = 2131165280;
        public static final int btn_check_off_disabled_holo_light = 2131165281;
        public static final int btn_check_off_focused_holo_light = 2131165282;
        public static final int btn_check_off_holo_light = 2131165283;
        public static final int btn_check_off_pressed_holo_light = 2131165284;
        public static final int btn_check_on_disabled_focused_holo_light = 2131165285;
        public static final int btn_check_on_disabled_holo_light = 2131165286;
        public static final int btn_check_on_focused_holo_light = 2131165287;
        public static final int btn_check_on_holo_light = 2131165288;
        public static final int btn_check_on_pressed_holo_light = 2131165289;
        public static final int btn_default_disabled_focused_holo_light = 2131165290;
        public static final int btn_default_disabled_holo_light = 2131165291;
        public static final int btn_default_focused_holo_light = 2131165292;
        public static final int btn_default_holo_light = 2131165293;
        public static final int btn_default_normal_holo_light = 2131165294;
        public static final int btn_default_pressed_holo_light = 2131165295;
        public static final int btn_main_disabled_focused_holo_light = 2131165296;
        public static final int btn_main_disabled_holo_light = 2131165297;
        public static final int btn_main_focused_holo_light = 2131165298;
        public static final int btn_main_holo_light = 2131165299;
        public static final int btn_main_normal_holo_light = 2131165300;
        public static final int btn_main_pressed_holo_light = 2131165301;
        public static final int btn_radio_holo_light = 2131165302;
        public static final int btn_radio_off_disabled_focused_holo_light = 2131165303;
        public static final int btn_radio_off_disabled_holo_light = 2131165304;
        public static final int btn_radio_off_focused_holo_light = 2131165305;
        public static final int btn_radio_off_holo_light = 2131165306;
        public static final int btn_radio_off_pressed_holo_light = 2131165307;
        public static final int btn_radio_on_disabled_focused_holo_light = 2131165308;
        public static final int btn_radio_on_disabled_holo_light = 2131165309;
        public static final int btn_radio_on_focused_holo_light = 2131165310;
        public static final int btn_radio_on_holo_light = 2131165311;
        public static final int btn_radio_on_pressed_holo_light = 2131165312;
        public static final int cab_background_bottom_mobiltracker = 2131165313;
        public static final int cab_background_top_mobiltracker = 2131165314;
        public static final int common_full_open_on_phone = 2131165316;
        public static final int common_google_signin_btn_icon_dark = 2131165317;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165318;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165319;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165320;
        public static final int common_google_signin_btn_icon_disabled = 2131165321;
        public static final int common_google_signin_btn_icon_light = 2131165322;
        public static final int common_google_signin_btn_icon_light_focused = 2131165323;
        public static final int common_google_signin_btn_icon_light_normal = 2131165324;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165325;
        public static final int common_google_signin_btn_text_dark = 2131165326;
        public static final int common_google_signin_btn_text_dark_focused = 2131165327;
        public static final int common_google_signin_btn_text_dark_normal = 2131165328;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165329;
        public static final int common_google_signin_btn_text_disabled = 2131165330;
        public static final int common_google_signin_btn_text_light = 2131165331;
        public static final int common_google_signin_btn_text_light_focused = 2131165332;
        public static final int common_google_signin_btn_text_light_normal = 2131165333;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165334;
        public static final int edit_text_holo_light = 2131165335;
        public static final int fastscroll_thumb_default_holo = 2131165336;
        public static final int fastscroll_thumb_holo = 2131165337;
        public static final int fastscroll_thumb_pressed_holo = 2131165338;
        public static final int googleg_disabled_color_18 = 2131165339;
        public static final int googleg_standard_color_18 = 2131165340;
        public static final int ic_launcher = 2131165341;
        public static final int ic_logo_mobiltracker = 2131165342;
        public static final int ic_menu_manage = 2131165343;
        public static final int item_background_holo_light = 2131165344;
        public static final int list_activated_holo = 2131165345;
        public static final int list_focused_holo = 2131165346;
        public static final int list_focused_mobiltracker = 2131165347;
        public static final int list_longpressed_holo = 2131165348;
        public static final int list_pressed_holo_light = 2131165349;
        public static final int list_selector_background_transition_holo_light = 2131165350;
        public static final int list_selector_disabled_holo_light = 2131165351;
        public static final int list_selector_holo_light = 2131165352;
        public static final int logo_action_bar = 2131165353;
        public static final int logo_mobiltracker = 2131165354;
        public static final int logo_mobiltracker_sized = 2131165355;
        public static final int menu_dropdown_panel_mobiltracker = 2131165356;
        public static final int mobiltracker_background = 2131165357;
        public static final int pressed_background_mobiltracker = 2131165371;
        public static final int progress_bg_mobiltracker = 2131165372;
        public static final int progress_horizontal_mobiltracker = 2131165373;
        public static final int progress_indeterminate_horizontal_holo_light = 2131165374;
        public static final int progress_primary_mobiltracker = 2131165375;
        public static final int progress_secondary_mobiltracker = 2131165376;
        public static final int progressbar_indeterminate_holo1 = 2131165377;
        public static final int progressbar_indeterminate_holo2 = 2131165378;
        public static final int progressbar_indeterminate_holo3 = 2131165379;
        public static final int progressbar_indeterminate_holo4 = 2131165380;
        public static final int progressbar_indeterminate_holo5 = 2131165381;
        public static final int progressbar_indeterminate_holo6 = 2131165382;
        public static final int progressbar_indeterminate_holo7 = 2131165383;
        public static final int progressbar_indeterminate_holo8 = 2131165384;
        public static final int seek_thumb_normal = 2131165386;
        public static final int seek_thumb_pressed = 2131165387;
        public static final int selectable_background_mobiltracker = 2131165388;
        public static final int spinner_48_inner_holo = 2131165389;
        public static final int spinner_ab_default_mobiltracker = 2131165390;
        public static final int spinner_ab_disabled_mobiltracker = 2131165391;
        public static final int spinner_ab_focused_mobiltracker = 2131165392;
        public static final int spinner_ab_pressed_mobiltracker = 2131165393;
        public static final int spinner_background_ab_mobiltracker = 2131165394;
        public static final int spinner_background_holo_light = 2131165395;
        public static final int spinner_default_holo_light = 2131165396;
        public static final int spinner_disabled_holo_light = 2131165397;
        public static final int spinner_focused_holo_light = 2131165398;
        public static final int spinner_pressed_holo_light = 2131165399;
        public static final int tab_indicator_ab_mobiltracker = 2131165400;
        public static final int tab_selected_focused_mobiltracker = 2131165401;
        public static final int tab_selected_mobiltracker = 2131165402;
        public static final int tab_selected_pressed_mobiltracker = 2131165403;
        public static final int tab_unselected_focused_mobiltracker = 2131165404;
        public static final int tab_unselected_mobiltracker = 2131165405;
        public static final int tab_unselected_pressed_mobiltracker = 2131165406;
        public static final int textfield_activated_holo_light = 2131165407;
        public static final int textfield_default_holo_light = 2131165408;
        public static final int textfield_disabled_focused_holo_light = 2131165409;
        public static final int textfield_disabled_holo_light = 2131165410;
        public static final int textfield_focused_holo_light = 2131165411;
    }

    public static final class id {
        private id() {
        }

        public static final int adjust_height = 2131230748;
        public static final int adjust_width = 2131230749;
        public static final int auto = 2131230753;
        public static final int dark = 2131230771;
        public static final int device_response_notification = 2131230775;
        public static final int icon_only = 2131230788;
        public static final int light = 2131230794;
        public static final int none = 2131230808;
        public static final int normal = 2131230809;
        public static final int radio = 2131230816;
        public static final int standard = 2131230846;
        public static final int text = 2131230852;
        public static final int text2 = 2131230853;
        public static final int wide = 2131230866;
        public static final int wrap_content = 2131230868;
    }

    public static final class integer {
        private integer() {
        }

        public static final int google_play_services_version = 2131296260;
    }

    public static final class string {
        private string() {
        }

        public static final int accuracy = 2131558431;
        public static final int action_forgot_password = 2131558432;
        public static final int action_register = 2131558433;
        public static final int action_sign = 2131558434;
        public static final int action_sign_in_short = 2131558435;
        public static final int action_sign_later = 2131558436;
        public static final int add_admin_ip_request = 2131558437;
        public static final int add_admin_ip_response = 2131558438;
        public static final int add_admin_request = 2131558439;
        public static final int add_admin_response = 2131558440;
        public static final int apn_request = 2131558444;
        public static final int apn_response = 2131558445;
        public static final int app_name = 2131558446;
        public static final int arm_request = 2131558447;
        public static final int arm_response = 2131558448;
        public static final int arm_silent_request = 2131558449;
        public static final int begin_request = 2131558450;
        public static final int begin_response = 2131558451;
        public static final int button_press = 2131558452;
        public static final int cancel = 2131558453;
        public static final int check_request = 2131558456;
        public static final int check_response = 2131558457;
        public static final int close = 2131558458;
        public static final int collectedAt = 2131558459;
        public static final int command_add_admin = 2131558460;
        public static final int command_add_admin_description = 2131558461;
        public static final int command_add_admin_ip = 2131558462;
        public static final int command_add_admin_ip_description = 2131558463;
        public static final int command_apn = 2131558464;
        public static final int command_apn_description = 2131558465;
        public static final int command_arm_request = 2131558466;
        public static final int command_arm_request_description = 2131558467;
        public static final int command_arm_silent_request = 2131558468;
        public static final int command_arm_silent_request_description = 2131558469;
        public static final int command_begin = 2131558470;
        public static final int command_begin_description = 2131558471;
        public static final int command_check = 2131558472;
        public static final int command_check_description = 2131558473;
        public static final int command_current_location = 2131558474;
        public static final int command_current_location_description = 2131558475;
        public static final int command_cut_off_oil_power_description = 2131558476;
        public static final int command_cut_off_oil_power_request = 2131558477;
        public static final int command_delete_admin = 2131558478;
        public static final int command_delete_admin_description = 2131558479;
        public static final int command_delete_sleep_time_request = 2131558480;
        public static final int command_delete_sleep_time_request_description = 2131558481;
        public static final int command_disarm_request = 2131558482;
        public static final int command_disarm_request_description = 2131558483;
        public static final int command_gprs_activate = 2131558484;
        public static final int command_gprs_activate_description = 2131558485;
        public static final int command_gprs_deactivate = 2131558486;
        public static final int command_gprs_deactivate_description = 2131558487;
        public static final int command_gprs_mode = 2131558488;
        public static final int command_gprs_mode_description = 2131558489;
        public static final int command_gps_activate = 2131558490;
        public static final int command_gps_activate_description = 2131558491;
        public static final int command_imei = 2131558492;
        public static final int command_imei_description = 2131558493;
        public static final int command_imsi = 2131558494;
        public static final int command_imsi_description = 2131558495;
        public static final int command_move = 2131558496;
        public static final int command_move_description = 2131558497;
        public static final int command_nomove = 2131558498;
        public static final int command_nomove_description = 2131558499;
        public static final int command_number = 2131558500;
        public static final int command_number_description = 2131558501;
        public static final int command_password_change = 2131558502;
        public static final int command_password_change_description = 2131558503;
        public static final int command_patterns_version = 2131558504;
        public static final int command_remove_admin_ip = 2131558505;
        public static final int command_remove_admin_ip_description = 2131558506;
        public static final int command_reset = 2131558507;
        public static final int command_reset_description = 2131558508;
        public static final int command_restore_oil_power_description = 2131558509;
        public static final int command_restore_oil_power_request = 2131558510;
        public static final int command_set_apn_password_request = 2131558511;
        public static final int command_set_apn_password_request_description = 2131558512;
        public static final int command_set_apn_user_password = 2131558513;
        public static final int command_set_apn_user_password_description = 2131558514;
        public static final int command_set_apn_user_request = 2131558515;
        public static final int command_set_apn_user_request_description = 2131558516;
        public static final int command_set_sleep_time_request = 2131558517;
        public static final int command_set_sleep_time_request_description = 2131558518;
        public static final int command_sms_mode = 2131558519;
        public static final int command_sms_mode_description = 2131558520;
        public static final int command_start_tracking = 2131558521;
        public static final int command_start_tracking_description = 2131558522;
        public static final int command_start_tracking_of_moving_tracker = 2131558523;
        public static final int command_start_tracking_of_moving_tracker_description = 2131558524;
        public static final int command_start_tracking_of_stopped_tracker = 2131558525;
        public static final int command_start_tracking_of_stopped_tracker_description = 2131558526;
        public static final int command_stop_tracking = 2131558527;
        public static final int command_stop_tracking_description = 2131558528;
        public static final int command_stop_tracking_of_moving_tracker = 2131558529;
        public static final int command_stop_tracking_of_moving_tracker_description = 2131558530;
        public static final int command_stop_tracking_of_stopped_tracker = 2131558531;
        public static final int command_stop_tracking_of_stopped_tracker_description = 2131558532;
        public static final int command_timezone = 2131558533;
        public static final int command_timezone_description = 2131558534;
        public static final int command_tracker_mode = 2131558535;
        public static final int command_tracker_mode_description = 2131558536;
        public static final int common_google_play_services_enable_button = 2131558537;
        public static final int common_google_play_services_enable_text = 2131558538;
        public static final int common_google_play_services_enable_title = 2131558539;
        public static final int common_google_play_services_install_button = 2131558540;
        public static final int common_google_play_services_install_text = 2131558541;
        public static final int common_google_play_services_install_title = 2131558542;
        public static final int common_google_play_services_notification_ticker = 2131558543;
        public static final int common_google_play_services_unknown_issue = 2131558544;
        public static final int common_google_play_services_unsupported_text = 2131558545;
        public static final int common_google_play_services_update_button = 2131558546;
        public static final int common_google_play_services_update_text = 2131558547;
        public static final int common_google_play_services_update_title = 2131558548;
        public static final int common_google_play_services_updating_text = 2131558549;
        public static final int common_google_play_services_wear_update_text = 2131558550;
        public static final int common_open_on_phone = 2131558551;
        public static final int common_signin_button_text = 2131558552;
        public static final int common_signin_button_text_long = 2131558553;
        public static final int communication_mode_preference = 2131558554;
        public static final int confirmation_response = 2131558555;
        public static final int current_location_request = 2131558558;
        public static final int cut_off_oil_power_request = 2131558559;
        public static final int cut_off_oil_power_response = 2131558560;
        public static final int delete_admin_request = 2131558561;
        public static final int delete_admin_response = 2131558562;
        public static final int delete_sleep_time_request = 2131558563;
        public static final int delete_sleep_time_response = 2131558564;
        public static final int dialog_attention = 2131558565;
        public static final int dialog_error = 2131558566;
        public static final int dialog_information = 2131558567;
        public static final int dialog_negative = 2131558568;
        public static final int dialog_no = 2131558569;
        public static final int dialog_ok = 2131558570;
        public static final int dialog_yes = 2131558571;
        public static final int disarm_request = 2131558572;
        public static final int disarm_response = 2131558573;
        public static final int error = 2131558574;
        public static final int error_field_required = 2131558575;
        public static final int error_incorrect_password = 2131558576;
        public static final int error_invalid_email = 2131558577;
        public static final int error_invalid_password = 2131558579;
        public static final int fail_response = 2131558586;
        public static final int gcm_enabled = 2131558587;
        public static final int generate_token_error = 2131558588;
        public static final int gprs = 2131558589;
        public static final int gprs_activate_request = 2131558590;
        public static final int gprs_configuration_state = 2131558591;
        public static final int gprs_deactivate_request = 2131558592;
        public static final int gprs_mode_request = 2131558593;
        public static final int gprs_mode_response = 2131558594;
        public static final int gps_activate_request = 2131558595;
        public static final int gps_activate_response = 2131558596;
        public static final int imei_request = 2131558597;
        public static final int imei_response = 2131558598;
        public static final int imsi_request = 2131558599;
        public static final int imsi_response = 2131558600;
        public static final int interval_3g = 2131558602;
        public static final int interval_3g_prefix = 2131558603;
        public static final int key = 2131558604;
        public static final int last_latitude = 2131558605;
        public static final int last_longitude = 2131558606;
        public static final int login = 2131558607;
        public static final int login_error = 2131558608;
        public static final int login_progress_signing_in = 2131558609;
        public static final int map_type_normal = 2131558610;
        public static final int map_type_satellite = 2131558611;
        public static final int menu_item = 2131558612;
        public static final int message_connection_error = 2131558613;
        public static final int message_database_error = 2131558614;
        public static final int message_device_already_registered_for_another_user = 2131558615;
        public static final int message_gcm_not_enabled = 2131558616;
        public static final int message_imei_invalid = 2131558617;
        public static final int message_invalid_auth = 2131558618;
        public static final int message_invalid_interval = 2131558619;
        public static final int message_invalid_interval_under_30_seconds = 2131558620;
        public static final int message_invalid_interval_under_60_seconds = 2131558621;
        public static final int message_login_error = 2131558622;
        public static final int message_login_error_not_allowed_app = 2131558623;
        public static final int message_max_devices_for_plan = 2131558624;
        public static final int message_max_history_days_for_plan = 2131558625;
        public static final int message_max_trackers_for_plan = 2131558626;
        public static final int message_no_defined_class_for_tracker = 2131558627;
        public static final int message_no_internet_connection = 2131558628;
        public static final int message_password_length = 2131558629;
        public static final int message_phone_invalid = 2131558630;
        public static final int message_registering_app = 2131558631;
        public static final int message_required_fields = 2131558632;
        public static final int message_send_logs_fail = 2131558633;
        public static final int message_send_logs_no_connection = 2131558634;
        public static final int message_send_logs_success = 2131558635;
        public static final int message_server_error = 2131558636;
        public static final int message_server_not_responding = 2131558637;
        public static final int message_success = 2131558638;
        public static final int message_tracker_not_found = 2131558639;
        public static final int message_user_is_blocked = 2131558640;
        public static final int message_user_is_inactive = 2131558641;
        public static final int message_wait = 2131558642;
        public static final int min_distance_preference = 2131558643;
        public static final int move_request = 2131558644;
        public static final int moveok_response = 2131558645;
        public static final int must_show_login_activity = 2131558646;
        public static final int must_show_sms_information_dialog = 2131558647;
        public static final int no_position_response = 2131558648;
        public static final int nomove_request = 2131558649;
        public static final int nomove_response = 2131558650;
        public static final int notification_text = 2131558652;
        public static final int number_request = 2131558653;
        public static final int number_response = 2131558654;
        public static final int oil_power_response = 2131558655;
        public static final int password = 2131558656;
        public static final int password_change_request = 2131558657;
        public static final int password_response = 2131558658;
        public static final int position_response = 2131558659;
        public static final int preference_send_logs = 2131558660;
        public static final int preference_sending_logs = 2131558661;
        public static final int prompt_admin = 2131558662;
        public static final int prompt_email = 2131558663;
        public static final int prompt_password = 2131558664;
        public static final int remove_admin_ip_request = 2131558665;
        public static final int remove_admin_ip_response = 2131558666;
        public static final int reset_request = 2131558668;
        public static final int reset_response = 2131558669;
        public static final int restore_oil_power_request = 2131558670;
        public static final int restore_oil_power_response = 2131558671;
        public static final int save = 2131558676;
        public static final int service_connected = 2131558679;
        public static final int service_connecting = 2131558680;
        public static final int service_connection_fail = 2131558681;
        public static final int service_disconnected = 2131558682;
        public static final int service_error = 2131558683;
        public static final int service_id = 2131558684;
        public static final int service_status = 2131558685;
        public static final int set_apn_password_request = 2131558686;
        public static final int set_apn_password_response = 2131558687;
        public static final int set_apn_user_password_request = 2131558688;
        public static final int set_apn_user_password_response = 2131558689;
        public static final int set_apn_user_request = 2131558690;
        public static final int set_apn_user_response = 2131558691;
        public static final int set_sleep_time_request = 2131558692;
        public static final int set_sleep_time_response = 2131558693;
        public static final int sms = 2131558694;
        public static final int sms_mode_request = 2131558695;
        public static final int sms_mode_response = 2131558696;
        public static final int speed = 2131558697;
        public static final int start_tracking_of_moving_tracker_request = 2131558698;
        public static final int start_tracking_of_moving_tracker_response = 2131558699;
        public static final int start_tracking_of_stopped_tracker_request = 2131558700;
        public static final int start_tracking_of_stopped_tracker_response = 2131558701;
        public static final int start_tracking_request = 2131558702;
        public static final int start_tracking_response = 2131558703;
        public static final int start_tracking_response_fail = 2131558704;
        public static final int status_monitor_enabled = 2131558706;
        public static final int status_monitor_interval = 2131558707;
        public static final int stop_tracking_of_moving_tracker_request = 2131558708;
        public static final int stop_tracking_of_moving_tracker_response = 2131558709;
        public static final int stop_tracking_of_stopped_tracker_request = 2131558710;
        public static final int stop_tracking_of_stopped_tracker_response = 2131558711;
        public static final int stop_tracking_request = 2131558712;
        public static final int stop_tracking_response = 2131558713;
        public static final int sync_interval_3g = 2131558714;
        public static final int synchronizing = 2131558715;
        public static final int system = 2131558716;
        public static final int timezone_response = 2131558717;
        public static final int timezone_set = 2131558718;
        public static final int token_invalid = 2131558721;
        public static final int tracker_mode_request = 2131558722;
        public static final int tracker_mode_response = 2131558723;
        public static final int tracking = 2131558724;
        public static final int tracking_interval = 2131558725;
        public static final int tracking_interval_preference = 2131558726;
        public static final int tracking_interval_prefix = 2131558727;
        public static final int tracking_interval_unit_preference = 2131558728;
        public static final int ui_action = 2131558729;
        public static final int unknown_command = 2131558732;
        public static final int value_placeholder = 2131558735;
    }

    public static final class array {
        private array() {
        }

        public static final int apn_operators = 2130837504;
        public static final int interval_unit_entries = 2130837505;
    }

    public static final class anim {
        private anim() {
        }

        public static final int progress = 2130771978;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] LoadingImageView = {2130903121, 2130903210, 2130903211};
        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
        public static final int[] SignInButton = {2130903107, 2130903136, 2130903288};
        public static final int SignInButton_buttonSize = 0x00000000;
        public static final int SignInButton_colorScheme = 0x00000001;
        public static final int SignInButton_scopeUris = 0x00000002;
    }
}
