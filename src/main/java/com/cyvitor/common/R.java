package com.cyvitor.common;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int appirator_button_end_color = 2130968604;

        public static int appirator_button_start_color = 2130968605;

        public static int appirator_button_text_color = 2130968606;

        public static int appirator_title_color = 2130968607;

        public static int wallet_holo_blue_light = 2130968683;
    }

    public static final class drawable {
        private drawable() {}

        public static int back = 2131099734;

        public static int btn_check_holo_dark = 2131099735;

        public static int btn_check_off_disabled_focused_holo_dark = 2131099736;

        public static int btn_check_off_disabled_holo_dark = 2131099737;

        public static int btn_check_off_focused_holo_dark = 2131099738;

        public static int btn_check_off_holo_dark = 2131099739;

        public static int btn_check_off_pressed_holo_dark = 2131099740;

        public static int btn_check_on_disabled_focused_holo_dark = 2131099741;

        public static int btn_check_on_disabled_holo_dark = 2131099742;

        public static int btn_check_on_focused_holo_dark = 2131099743;

        public static int btn_check_on_holo_dark = 2131099744;

        public static int btn_check_on_pressed_holo_dark = 2131099745;

        public static int btn_dropdown_normal = 2131099746;

        public static int button_appirater = 2131099747;

        public static int horizontal_thumb_scroll = 2131099769;

        public static int ic_launcher_background = 2131099776;

        public static int ic_menu_info_details = 2131099777;

        public static int ic_menu_search = 2131099778;

        public static int ic_menu_settings = 2131099779;

        public static int ic_pinch_zoom = 2131099780;
    }

    public static final class id {
        private id() {}

        public static int WordView = 2131165190;

        public static int WordViewGall = 2131165191;

        public static int addval1 = 2131165245;

        public static int addval11 = 2131165246;

        public static int addval6 = 2131165247;

        public static int addval7 = 2131165248;

        public static int admobLayoutf = 2131165251;

        public static int admobLayouti = 2131165252;

        public static int admobLayoutm = 2131165253;

        public static int admobLayouts = 2131165254;

        public static int admobLayoutw = 2131165255;

        public static int admobLayoutwv = 2131165256;

        public static int ar_cancel = 2131165260;

        public static int ar_message = 2131165261;

        public static int ar_rate = 2131165262;

        public static int ar_rateLater = 2131165263;

        public static int ar_title = 2131165264;

        public static int button1 = 2131165275;

        public static int button2 = 2131165276;

        public static int button3 = 2131165277;

        public static int buttonADC = 2131165278;

        public static int button_cancel = 2131165280;

        public static int button_info = 2131165281;

        public static int button_song = 2131165282;

        public static int buttonb = 2131165283;

        public static int buttonf = 2131165284;

        public static int buttonfc = 2131165285;

        public static int buttonfca = 2131165286;

        public static int buttonfs = 2131165287;

        public static int cb1 = 2131165288;

        public static int cbs = 2131165289;

        public static int colour = 2131165298;

        public static int ctext1 = 2131165301;

        public static int definition = 2131165307;

        public static int filters = 2131165318;

        public static int ga = 2131165321;

        public static int gallText = 2131165322;

        public static int gonoads = 2131165323;

        public static int habitat = 2131165325;

        public static int headerAMC = 2131165326;

        public static int horizontalScrollView = 2131165330;

        public static int image = 2131165335;

        public static int imageView1 = 2131165336;

        public static int imageViewZ = 2131165337;

        public static int imgAtr = 2131165338;

        public static int imgView = 2131165339;

        public static int info = 2131165340;

        public static int list = 2131165349;

        public static int llink = 2131165352;

        public static int locstatus = 2131165353;

        public static int main_audio_view = 2131165354;

        public static int mainwebview = 2131165355;

        public static int multispC = 2131165359;

        public static int multispH = 2131165360;

        public static int multispMH = 2131165361;

        public static int multispS = 2131165362;

        public static int mygallery = 2131165363;

        public static int now_playing_text = 2131165370;

        public static int pd_txt = 2131165372;

        public static int radio_imp = 2131165377;

        public static int radio_metric = 2131165378;

        public static int rlf = 2131165382;

        public static int rlw = 2131165383;

        public static int search = 2131165388;

        public static int settings = 2131165400;

        public static int size = 2131165405;

        public static int spinner1 = 2131165407;

        public static int spinnerCtry = 2131165408;

        public static int splImgAtr = 2131165409;

        public static int text = 2131165432;

        public static int textF = 2131165434;

        public static int textView0 = 2131165437;

        public static int textView1 = 2131165438;

        public static int textView2 = 2131165439;

        public static int textView3 = 2131165440;

        public static int textView4 = 2131165441;

        public static int textViewADC = 2131165442;

        public static int winfo = 2131165457;

        public static int word = 2131165459;

        public static int wordN = 2131165460;
    }

    public static final class layout {
        private layout() {}

        public static int aldialog = 2131296285;

        public static int appirater = 2131296286;

        public static int filters = 2131296290;

        public static int info = 2131296293;

        public static int main_ads = 2131296294;

        public static int main_boe = 2131296295;

        public static int main_boel = 2131296296;

        public static int main_search = 2131296297;

        public static int progress = 2131296304;

        public static int result_s = 2131296305;

        public static int result_t = 2131296306;

        public static int settings = 2131296310;

        public static int soundplayer = 2131296311;

        public static int spinner = 2131296312;

        public static int splash = 2131296313;

        public static int webview = 2131296315;

        public static int word = 2131296316;

        public static int word_gallery = 2131296317;

        public static int word_popup = 2131296318;
    }

    public static final class menu {
        private menu() {}

        public static int options_menu_ads = 2131361792;

        public static int options_menu_ads_main = 2131361793;

        public static int options_menu_noads = 2131361794;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int boe_launcher = 2131427328;

        public static int boe_launcher_foreground = 2131427329;
    }

    public static final class plurals {
        private plurals() {}

        public static int search_results = 2131492864;
    }

    public static final class string {
        private string() {}

        public static int app = 2131623976;

        public static int default_web_client_id = 2131624003;

        public static int family_prompt = 2131624007;

        public static int firebase_database_url = 2131624008;

        public static int gcm_defaultSenderId = 2131624009;

        public static int google_api_key = 2131624010;

        public static int google_app_id = 2131624011;

        public static int google_crash_reporting_api_key = 2131624012;

        public static int google_storage_bucket = 2131624013;

        public static int menu_info = 2131624014;

        public static int menu_search = 2131624015;

        public static int menu_settings = 2131624016;

        public static int project_id = 2131624030;

        public static int search_hint = 2131624038;

        public static int search_instructions = 2131624039;

        public static int search_label = 2131624040;

        public static int settings_description = 2131624042;
    }

    public static final class style {
        private style() {}

        public static int MyButton = 2131689632;

        public static int MyDialog = 2131689633;

        public static int SpinnerItem = 2131689661;

        public static int Theme_AppCompat_Filters = 2131689731;

        public static int Theme_AppCompat_Main = 2131689739;

        public static int appiratorButton = 2131689824;

        public static int spinnerDropDownItemStyle = 2131689825;
    }

    public static final class xml {
        private xml() {}

        public static int bob_searchable = 2131820544;

        public static int boe_searchable = 2131820545;

        public static int mob_searchable = 2131820548;
    }
}
