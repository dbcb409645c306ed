package com.bralerel.android;

public final class R {

    public static final class attr {
        public static final int auxiliary_view_position = 2130771975;
        public static final int circleCrop = 2130771970;
        public static final int confirm_logout = 2130771977;
        public static final int foreground_color = 2130771971;
        public static final int horizontal_alignment = 2130771976;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int is_cropped = 2130771981;
        public static final int login_text = 2130771978;
        public static final int logout_text = 2130771979;
        public static final int object_id = 2130771972;
        public static final int object_type = 2130771973;
        public static final int preset_size = 2130771980;
        public static final int style = 2130771974;
    }

    public static final class color {
        public static final int com_facebook_blue = 2131099648;
        public static final int com_facebook_button_background_color = 2131099649;
        public static final int com_facebook_button_background_color_disabled = 2131099650;
        public static final int com_facebook_button_background_color_pressed = 2131099651;
        public static final int com_facebook_button_like_background_color_selected = 2131099652;
        public static final int com_facebook_button_login_silver_background_color = 2131099653;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131099654;
        public static final int com_facebook_button_send_background_color = 2131099655;
        public static final int com_facebook_button_send_background_color_pressed = 2131099656;
        public static final int com_facebook_likeboxcountview_border_color = 2131099657;
        public static final int com_facebook_likeboxcountview_text_color = 2131099658;
        public static final int com_facebook_likeview_text_color = 2131099659;
        public static final int com_facebook_share_button_text_color = 2131099660;
        public static final int common_action_bar_splitter = 2131099661;
        public static final int common_signin_btn_dark_text_default = 2131099662;
        public static final int common_signin_btn_dark_text_disabled = 2131099663;
        public static final int common_signin_btn_dark_text_focused = 2131099664;
        public static final int common_signin_btn_dark_text_pressed = 2131099665;
        public static final int common_signin_btn_default_background = 2131099666;
        public static final int common_signin_btn_light_text_default = 2131099667;
        public static final int common_signin_btn_light_text_disabled = 2131099668;
        public static final int common_signin_btn_light_text_focused = 2131099669;
        public static final int common_signin_btn_light_text_pressed = 2131099670;
        public static final int common_signin_btn_text_dark = 2131099675;
        public static final int common_signin_btn_text_light = 2131099676;
        public static final int status_connected_color = 2131099671;
        public static final int status_disabled_color = 2131099672;
        public static final int status_error = 2131099673;
        public static final int status_updating_color = 2131099674;
    }

    public static final class dimen {
        public static final int com_facebook_likeboxcountview_border_radius = 2131165184;
        public static final int com_facebook_likeboxcountview_border_width = 2131165185;
        public static final int com_facebook_likeboxcountview_caret_height = 2131165186;
        public static final int com_facebook_likeboxcountview_caret_width = 2131165187;
        public static final int com_facebook_likeboxcountview_text_padding = 2131165188;
        public static final int com_facebook_likeboxcountview_text_size = 2131165189;
        public static final int com_facebook_likeview_edge_padding = 2131165190;
        public static final int com_facebook_likeview_internal_padding = 2131165191;
        public static final int com_facebook_likeview_text_size = 2131165192;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131165193;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131165194;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131165195;
        public static final int com_facebook_share_button_compound_drawable_padding = 2131165196;
        public static final int com_facebook_share_button_padding_bottom = 2131165197;
        public static final int com_facebook_share_button_padding_left = 2131165198;
        public static final int com_facebook_share_button_padding_right = 2131165199;
        public static final int com_facebook_share_button_padding_top = 2131165200;
        public static final int com_facebook_share_button_text_size = 2131165201;
        public static final int com_facebook_tooltip_horizontal_padding = 2131165202;
    }

    public static final class drawable {
        public static final int button_border = 2130837504;
        public static final int com_facebook_button_background = 2130837505;
        public static final int com_facebook_button_icon = 2130837506;
        public static final int com_facebook_button_like_background = 2130837507;
        public static final int com_facebook_button_like_icon_selected = 2130837508;
        public static final int com_facebook_button_login_silver_background = 2130837509;
        public static final int com_facebook_button_send_background = 2130837510;
        public static final int com_facebook_button_send_icon = 2130837511;
        public static final int com_facebook_close = 2130837512;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837513;
        public static final int com_facebook_profile_picture_blank_square = 2130837514;
        public static final int com_facebook_tooltip_black_background = 2130837515;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837516;
        public static final int com_facebook_tooltip_black_topnub = 2130837517;
        public static final int com_facebook_tooltip_black_xout = 2130837518;
        public static final int com_facebook_tooltip_blue_background = 2130837519;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837520;
        public static final int com_facebook_tooltip_blue_topnub = 2130837521;
        public static final int com_facebook_tooltip_blue_xout = 2130837522;
        public static final int common_full_open_on_phone = 2130837523;
        public static final int common_ic_googleplayservices = 2130837524;
        public static final int common_signin_btn_icon_dark = 2130837525;
        public static final int common_signin_btn_icon_disabled_dark = 2130837526;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837527;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837528;
        public static final int common_signin_btn_icon_disabled_light = 2130837529;
        public static final int common_signin_btn_icon_focus_dark = 2130837530;
        public static final int common_signin_btn_icon_focus_light = 2130837531;
        public static final int common_signin_btn_icon_light = 2130837532;
        public static final int common_signin_btn_icon_normal_dark = 2130837533;
        public static final int common_signin_btn_icon_normal_light = 2130837534;
        public static final int common_signin_btn_icon_pressed_dark = 2130837535;
        public static final int common_signin_btn_icon_pressed_light = 2130837536;
        public static final int common_signin_btn_text_dark = 2130837537;
        public static final int common_signin_btn_text_disabled_dark = 2130837538;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837539;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837540;
        public static final int common_signin_btn_text_disabled_light = 2130837541;
        public static final int common_signin_btn_text_focus_dark = 2130837542;
        public static final int common_signin_btn_text_focus_light = 2130837543;
        public static final int common_signin_btn_text_light = 2130837544;
        public static final int common_signin_btn_text_normal_dark = 2130837545;
        public static final int common_signin_btn_text_normal_light = 2130837546;
        public static final int common_signin_btn_text_pressed_dark = 2130837547;
        public static final int common_signin_btn_text_pressed_light = 2130837548;
        public static final int ic_launcher = 2130837549;
        public static final int ic_plusone_medium_off_client = 2130837550;
        public static final int ic_plusone_small_off_client = 2130837551;
        public static final int ic_plusone_standard_off_client = 2130837552;
        public static final int ic_plusone_tall_off_client = 2130837553;
        public static final int logo = 2130837554;
        public static final int messenger_bubble_large_blue = 2130837555;
        public static final int messenger_bubble_large_white = 2130837556;
        public static final int messenger_bubble_small_blue = 2130837557;
        public static final int messenger_bubble_small_white = 2130837558;
        public static final int messenger_button_blue_bg_round = 2130837559;
        public static final int messenger_button_blue_bg_selector = 2130837560;
        public static final int messenger_button_send_round_shadow = 2130837561;
        public static final int messenger_button_white_bg_round = 2130837562;
        public static final int messenger_button_white_bg_selector = 2130837563;
    }

    public static final class id {
        public static final int action_button = 2131492895;
        public static final int adjust_height = 2131492864;
        public static final int adjust_width = 2131492865;
        public static final int bottom = 2131492873;
        public static final int box_count = 2131492870;
        public static final int button = 2131492871;
        public static final int center = 2131492876;
        public static final int com_facebook_body_frame = 2131492884;
        public static final int com_facebook_button_xout = 2131492886;
        public static final int com_facebook_fragment_container = 2131492882;
        public static final int com_facebook_login_activity_progress_bar = 2131492883;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131492888;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131492887;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131492885;
        public static final int fragment_container = 2131492889;
        public static final int imageView = 2131492892;
        public static final int inline = 2131492874;
        public static final int large = 2131492879;
        public static final int left = 2131492877;
        public static final int loading_spinner = 2131492894;
        public static final int messenger_send_button = 2131492891;
        public static final int none = 2131492866;
        public static final int normal = 2131492880;
        public static final int open_graph = 2131492867;
        public static final int page = 2131492868;
        public static final int right = 2131492878;
        public static final int settings = 2131492897;
        public static final int small = 2131492881;
        public static final int standard = 2131492872;
        public static final int status_text_view = 2131492893;
        public static final int top = 2131492875;
        public static final int unknown = 2131492869;
        public static final int vpn_frag = 2131492890;
        public static final int webview = 2131492896;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int com_facebook_activity_layout = 2130903040;
        public static final int com_facebook_login_fragment = 2130903041;
        public static final int com_facebook_tooltip_bubble = 2130903042;
        public static final int info = 2130903043;
        public static final int main = 2130903044;
        public static final int messenger_button_send_blue_large = 2130903045;
        public static final int messenger_button_send_blue_round = 2130903046;
        public static final int messenger_button_send_blue_small = 2130903047;
        public static final int messenger_button_send_white_large = 2130903048;
        public static final int messenger_button_send_white_round = 2130903049;
        public static final int messenger_button_send_white_small = 2130903050;
        public static final int vpn_fragment = 2130903051;
        public static final int webview = 2130903052;
    }

    public static final class menu {
        public static final int main = 2131427328;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131034112;
    }

    public static final class string {
        public static final int account_id = 2131296256;
        public static final int acknowledgements = 2131296257;
        public static final int advanced = 2131296258;
        public static final int app_name = 2131296259;
        public static final int button_connect = 2131296260;
        public static final int button_disconnect = 2131296261;
        public static final int button_share = 2131296262;
        public static final int com_facebook_image_download_unknown_error = 2131296263;
        public static final int com_facebook_internet_permission_error_message = 2131296264;
        public static final int com_facebook_internet_permission_error_title = 2131296265;
        public static final int com_facebook_like_button_liked = 2131296266;
        public static final int com_facebook_like_button_not_liked = 2131296267;
        public static final int com_facebook_loading = 2131296268;
        public static final int com_facebook_loginview_cancel_action = 2131296269;
        public static final int com_facebook_loginview_log_in_button = 2131296270;
        public static final int com_facebook_loginview_log_in_button_long = 2131296271;
        public static final int com_facebook_loginview_log_out_action = 2131296272;
        public static final int com_facebook_loginview_log_out_button = 2131296273;
        public static final int com_facebook_loginview_logged_in_as = 2131296274;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296275;
        public static final int com_facebook_send_button_text = 2131296276;
        public static final int com_facebook_share_button_text = 2131296277;
        public static final int com_facebook_tooltip_default = 2131296278;
        public static final int common_android_wear_notification_needs_update_text = 2131296279;
        public static final int common_android_wear_update_text = 2131296280;
        public static final int common_android_wear_update_title = 2131296281;
        public static final int common_google_play_services_enable_button = 2131296282;
        public static final int common_google_play_services_enable_text = 2131296283;
        public static final int common_google_play_services_enable_title = 2131296284;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296285;
        public static final int common_google_play_services_install_button = 2131296286;
        public static final int common_google_play_services_install_text_phone = 2131296287;
        public static final int common_google_play_services_install_text_tablet = 2131296288;
        public static final int common_google_play_services_install_title = 2131296289;
        public static final int common_google_play_services_invalid_account_text = 2131296290;
        public static final int common_google_play_services_invalid_account_title = 2131296291;
        public static final int common_google_play_services_needs_enabling_title = 2131296292;
        public static final int common_google_play_services_network_error_text = 2131296293;
        public static final int common_google_play_services_network_error_title = 2131296294;
        public static final int common_google_play_services_notification_needs_installation_title = 2131296295;
        public static final int common_google_play_services_notification_needs_update_title = 2131296296;
        public static final int common_google_play_services_notification_ticker = 2131296297;
        public static final int common_google_play_services_unknown_issue = 2131296298;
        public static final int common_google_play_services_unsupported_text = 2131296299;
        public static final int common_google_play_services_unsupported_title = 2131296300;
        public static final int common_google_play_services_update_button = 2131296301;
        public static final int common_google_play_services_update_text = 2131296302;
        public static final int common_google_play_services_update_title = 2131296303;
        public static final int common_open_on_phone = 2131296304;
        public static final int common_signin_button_text = 2131296305;
        public static final int common_signin_button_text_long = 2131296306;
        public static final int contact_us = 2131296307;
        public static final int error_network_connection = 2131296308;
        public static final int facebook_app_id = 2131296309;
        public static final int faq = 2131296310;
        public static final int install = 2131296311;
        public static final int install_certificate_click_step = 2131296312;
        public static final int install_certificate_enter_step = 2131296313;
        public static final int messenger_send_button_text = 2131296314;
        public static final int privacy_policy = 2131296315;
        public static final int rate_our_app = 2131296316;
        public static final int share = 2131296317;
        public static final int spread_the_word = 2131296318;
        public static final int state_certificate = 2131296319;
        public static final int state_connected = 2131296320;
        public static final int state_connecting = 2131296321;
        public static final int state_disconnected = 2131296322;
        public static final int state_disconnecting = 2131296323;
        public static final int state_refresh = 2131296324;
        public static final int support = 2131296325;
        public static final int version = 2131296326;
        public static final int vpn_not_supported_title = 2131296327;
    }

    public static final class style {
        public static final int ApplicationTheme = 2131361792;
        public static final int MessengerButton = 2131361793;
        public static final int MessengerButtonText = 2131361800;
        public static final int MessengerButtonText_Blue = 2131361801;
        public static final int MessengerButtonText_Blue_Large = 2131361802;
        public static final int MessengerButtonText_Blue_Small = 2131361803;
        public static final int MessengerButtonText_White = 2131361804;
        public static final int MessengerButtonText_White_Large = 2131361805;
        public static final int MessengerButtonText_White_Small = 2131361806;
        public static final int MessengerButton_Blue = 2131361794;
        public static final int MessengerButton_Blue_Large = 2131361795;
        public static final int MessengerButton_Blue_Small = 2131361796;
        public static final int MessengerButton_White = 2131361797;
        public static final int MessengerButton_White_Large = 2131361798;
        public static final int MessengerButton_White_Small = 2131361799;
        public static final int TransparentActionBar = 2131361807;
        public static final int com_facebook_button = 2131361808;
        public static final int com_facebook_button_like = 2131361809;
        public static final int com_facebook_button_send = 2131361810;
        public static final int com_facebook_button_share = 2131361811;
        public static final int com_facebook_loginview_default_style = 2131361812;
        public static final int com_facebook_loginview_silver_style = 2131361813;
        public static final int tooltip_bubble_text = 2131361814;
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int com_facebook_like_view_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_horizontal_alignment = 5;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_object_type = 2;
        public static final int com_facebook_like_view_style = 3;
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_login_text = 1;
        public static final int com_facebook_login_view_logout_text = 2;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int[] com_facebook_like_view = {R.attr.foreground_color, R.attr.object_id, R.attr.object_type, R.attr.style, R.attr.auxiliary_view_position, R.attr.horizontal_alignment};
        public static final int[] com_facebook_login_view = {R.attr.confirm_logout, R.attr.login_text, R.attr.logout_text};
        public static final int[] com_facebook_profile_picture_view = {R.attr.preset_size, R.attr.is_cropped};
    }

    public static final class xml {
        public static final int app_tracker = 2130968576;
        public static final int info = 2130968577;
    }
}
