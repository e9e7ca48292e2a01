package com.nordedex.mightyrajurun;

public final class R {
    public static final class anim {
        public static final int gg_fade_in = 2130968576;
        public static final int gg_fade_out = 2130968577;
        public static final int gg_scale_down = 2130968578;
        public static final int gg_scale_up = 2130968579;
    }

    public static final class animator {
        public static final int gg_fade_in = 2131034112;
        public static final int gg_fade_out = 2131034113;
    }

    public static final class array {
        public static final int greedygame_float_units = 2131558402;
        public static final int greedygame_native_units = 2131558400;
        public static final int greedygame_native_units_name = 2131558401;
    }

    public static final class attr {
        public static final int adSize = 2130771974;
        public static final int adSizes = 2130771975;
        public static final int adUnitId = 2130771976;
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771970;
        public static final int colorScheme = 2130771972;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int scopeUris = 2130771973;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131427351;
        public static final int common_google_signin_btn_text_dark_default = 2131427335;
        public static final int common_google_signin_btn_text_dark_disabled = 2131427336;
        public static final int common_google_signin_btn_text_dark_focused = 2131427337;
        public static final int common_google_signin_btn_text_dark_pressed = 2131427338;
        public static final int common_google_signin_btn_text_light = 2131427352;
        public static final int common_google_signin_btn_text_light_default = 2131427339;
        public static final int common_google_signin_btn_text_light_disabled = 2131427340;
        public static final int common_google_signin_btn_text_light_focused = 2131427341;
        public static final int common_google_signin_btn_text_light_pressed = 2131427342;
        public static final int common_plus_signin_btn_text_dark = 2131427353;
        public static final int common_plus_signin_btn_text_dark_default = 2131427343;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131427344;
        public static final int common_plus_signin_btn_text_dark_focused = 2131427345;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131427346;
        public static final int common_plus_signin_btn_text_light = 2131427354;
        public static final int common_plus_signin_btn_text_light_default = 2131427347;
        public static final int common_plus_signin_btn_text_light_disabled = 2131427348;
        public static final int common_plus_signin_btn_text_light_focused = 2131427349;
        public static final int common_plus_signin_btn_text_light_pressed = 2131427350;
        public static final int debug_started_color = 2131427328;
        public static final int debug_theme_active = 2131427329;
        public static final int debug_theme_not_available_color = 2131427330;
        public static final int gg_black = 2131427331;
        public static final int gg_darkred = 2131427332;
        public static final int gg_inner_circle = 2131427333;
        public static final int gg_red_color = 2131427334;
    }

    public static final class dimen {
        public static final int gg_buffer_progress_size = 2131492864;
        public static final int gg_video_progress_height = 2131492865;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int common_full_open_on_phone = 2130837506;
        public static final int common_google_signin_btn_icon_dark = 2130837507;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837511;
        public static final int common_google_signin_btn_icon_light = 2130837512;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837518;
        public static final int common_google_signin_btn_text_dark_focused = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal = 2130837520;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_disabled = 2130837523;
        public static final int common_google_signin_btn_text_light_focused = 2130837524;
        public static final int common_google_signin_btn_text_light_normal = 2130837525;
        public static final int common_google_signin_btn_text_light_pressed = 2130837526;
        public static final int common_ic_googleplayservices = 2130837527;
        public static final int common_plus_signin_btn_icon_dark = 2130837528;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837529;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837530;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837531;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837532;
        public static final int common_plus_signin_btn_icon_light = 2130837533;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837534;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837535;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837536;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837537;
        public static final int common_plus_signin_btn_text_dark = 2130837538;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837539;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837540;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837541;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837542;
        public static final int common_plus_signin_btn_text_light = 2130837543;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837544;
        public static final int common_plus_signin_btn_text_light_focused = 2130837545;
        public static final int common_plus_signin_btn_text_light_normal = 2130837546;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837547;
        public static final int ic_launcher = 2130837548;
        public static final int ic_launcher_push = 2130837549;
        public static final int mobvista_button_green = 2130837550;
        public static final int mobvista_close = 2130837551;
        public static final int progress_bar = 2130837552;
    }

    public static final class id {
        public static final int adjust_height = 2131165198;
        public static final int adjust_width = 2131165199;
        public static final int auto = 2131165204;
        public static final int button_close = 2131165213;
        public static final int button_install = 2131165214;
        public static final int container = 2131165211;
        public static final int dark = 2131165205;
        public static final int engagement_frame = 2131165210;
        public static final int icon_only = 2131165201;
        public static final int id_branding_text = 2131165184;
        public static final int id_btn_skip = 2131165185;
        public static final int id_cancel_button = 2131165186;
        public static final int id_closebutton = 2131165187;
        public static final int id_imageview = 2131165188;
        public static final int id_incent_text = 2131165189;
        public static final int id_indeterminate_progress = 2131165218;
        public static final int id_mute_button = 2131165190;
        public static final int id_progress = 2131165191;
        public static final int id_progress_bar = 2131165192;
        public static final int id_skiptext = 2131165193;
        public static final int id_tvduration = 2131165194;
        public static final int id_video_progress = 2131165195;
        public static final int id_videoview = 2131165196;
        public static final int id_web = 2131165197;
        public static final int id_web_redirect = 2131165217;
        public static final int imageView_campaign = 2131165212;
        public static final int iv_icon = 2131165215;
        public static final int light = 2131165206;
        public static final int none = 2131165200;
        public static final int sad = 2131165209;
        public static final int standard = 2131165202;
        public static final int tv_cname = 2131165216;
        public static final int videoOverlay = 2131165207;
        public static final int videoPlayerWithAdPlayback = 2131165208;
        public static final int wide = 2131165203;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;
        public static final int rq_maxQueueSize = 2131296256;
        public static final int rq_sendAfter = 2131296258;
        public static final int rq_sendAt = 2131296257;
        public static final int rq_sessionTimeout = 2131296259;
    }

    public static final class layout {
        public static final int banner_layout = 2130903040;
        public static final int content_activityideo = 2130903041;
        public static final int gg_alert_layout = 2130903042;
        public static final int gg_error_frame = 2130903043;
        public static final int gg_uii_layout = 2130903044;
        public static final int mobvista_mul_template_ad_content = 2130903045;
        public static final int mobvista_mul_template_ad_content2 = 2130903046;
        public static final int survey_layout = 2130903047;
        public static final int video_layout = 2130903048;
        public static final int web_layout = 2130903049;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2131230771;
        public static final int app_secret = 2131230733;
        public static final int buffering_text = 2131230726;
        public static final int common_google_play_services_enable_button = 2131230751;
        public static final int common_google_play_services_enable_text = 2131230752;
        public static final int common_google_play_services_enable_title = 2131230753;
        public static final int common_google_play_services_install_button = 2131230754;
        public static final int common_google_play_services_install_text_phone = 2131230755;
        public static final int common_google_play_services_install_text_tablet = 2131230756;
        public static final int common_google_play_services_install_title = 2131230757;
        public static final int common_google_play_services_notification_ticker = 2131230758;
        public static final int common_google_play_services_unknown_issue = 2131230750;
        public static final int common_google_play_services_unsupported_text = 2131230759;
        public static final int common_google_play_services_unsupported_title = 2131230760;
        public static final int common_google_play_services_update_button = 2131230761;
        public static final int common_google_play_services_update_text = 2131230762;
        public static final int common_google_play_services_update_title = 2131230763;
        public static final int common_google_play_services_updating_text = 2131230764;
        public static final int common_google_play_services_updating_title = 2131230765;
        public static final int common_google_play_services_wear_update_text = 2131230766;
        public static final int common_open_on_phone = 2131230767;
        public static final int common_signin_button_text = 2131230768;
        public static final int common_signin_button_text_long = 2131230769;
        public static final int default_video_length_text = 2131230732;
        public static final int flurry_app_key = 2131230735;
        public static final int flurry_enable = 2131230734;
        public static final int gg_integration_error = 2131230740;
        public static final int gg_theme_id_complete_label = 2131230741;
        public static final int gg_theme_id_label = 2131230742;
        public static final int ggpanel = 2131230743;
        public static final int greedygame_jenkins_build = 2131230744;
        public static final int greedygame_profile = 2131230770;
        public static final int greedygame_sdk_verison = 2131230745;
        public static final int lib_name = 2131230723;
        public static final int mute_character = 2131230725;
        public static final int native_units = 2131230746;
        public static final int priority = 2131230747;
        public static final int rq_appsecret = 2131230720;
        public static final int rq_debugMode = 2131230721;
        public static final int rq_gcmSenderId = 2131230722;
        public static final int session_id = 2131230748;
        public static final int skip_video_prefix = 2131230729;
        public static final int skip_video_suffix = 2131230730;
        public static final int skip_video_text = 2131230731;
        public static final int tap_to_continue = 2131230724;
        public static final int td_db_name = 2131230738;
        public static final int td_enable = 2131230736;
        public static final int td_key = 2131230737;
        public static final int td_table_name = 2131230739;
        public static final int units_default_downloaded = 2131230749;
        public static final int video_end_prefix = 2131230727;
        public static final int video_end_suffix = 2131230728;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361793;
        public static final int AppTheme = 2131361794;
        public static final int ButtonText = 2131361792;
        public static final int Theme_GGTransparent = 2131361795;
        public static final int Theme_IAPTheme = 2131361796;
        public static final int UnityThemeSelector = 2131361797;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130771974, 2130771975, 2130771976};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771968, 2130771969, 2130771970};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130771971, 2130771972, 2130771973};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
