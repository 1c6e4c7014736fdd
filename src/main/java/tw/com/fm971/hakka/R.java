package tw.com.fm971.hakka;

public final class R {

    private R() {
    } // we shouldn't create object here

    public static final class color {
        private color() {
        }

        public static final int black = 2131034145;
        public static final int blue = 2131034146;
        public static final int bt_bg_active = 2131034153;
        public static final int bt_text_noActive = 2131034154;
        public static final int white = 2131034857;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int agreepolicy = 2131165304;
        public static final int apptheme_scrubber_control_disabled_holo = 2131165305;
        public static final int apptheme_scrubber_control_focused_holo = 2131165306;
        public static final int apptheme_scrubber_control_normal_holo = 2131165307;
        public static final int apptheme_scrubber_control_pressed_holo = 2131165308;
        public static final int apptheme_scrubber_control_selector_holo_light = 2131165309;
        public static final int apptheme_scrubber_primary_holo = 2131165310;
        public static final int apptheme_scrubber_progress_horizontal_holo_light = 2131165311;
        public static final int apptheme_scrubber_secondary_holo = 2131165312;
        public static final int apptheme_scrubber_track_holo_light = 2131165313;
        public static final int arrow = 2131165314;
        public static final int avatar = 2131165315;
        public static final int big_pause_btn_indicator = 2131165318;
        public static final int big_pause_sel_btn = 2131165319;
        public static final int big_pause_unsel_btn = 2131165320;
        public static final int big_play_btn_indicator = 2131165321;
        public static final int big_play_sel_btn = 2131165322;
        public static final int big_play_unsel_btn = 2131165323;
        public static final int blackback = 2131165324;
        public static final int bluearrow = 2131165325;
        public static final int calendar = 2131165334;
        public static final int callin = 2131165335;
        public static final int drawer_unsel_btn = 2131165341;
        public static final int earth = 2131165342;
        public static final int fb = 2131165343;
        public static final int gray_rounded_bg_indicator = 2131165344;
        public static final int gray_rounded_sel_bg = 2131165345;
        public static final int gray_rounded_unsel_bg = 2131165346;
        public static final int ic_launcher_background = 2131165352;
        public static final int ic_launcher_foreground = 2131165353;
        public static final int list = 2131165362;
        public static final int main_bg = 2131165375;
        public static final int no_pic = 2131165424;
        public static final int official = 2131165437;
        public static final int pause = 2131165438;
        public static final int play = 2131165439;
        public static final int policy = 2131165440;
        public static final int program = 2131165441;
        public static final int red_rounded_bg_indicator = 2131165442;
        public static final int red_rounded_sel_bg = 2131165443;
        public static final int red_rounded_unsel_bg = 2131165444;
        public static final int rounded_rectangle = 2131165445;
        public static final int title = 2131165447;
        public static final int voicelistheader = 2131165450;
        public static final int welcome = 2131165451;
        public static final int white_big_rounded_bg_indicator = 2131165452;
        public static final int white_big_rounded_sel_bg = 2131165453;
        public static final int white_big_rounded_unsel_bg = 2131165454;
        public static final int white_rounded_bg = 2131165455;
        public static final int whitearrow = 2131165456;
        public static final int whiteback = 2131165457;

        public static final int ic_launcher = 2131165351;
    }

    public static final class id {
        private id() {
        }

        public static final int action_settings = 2131230787;
        public static final int activity_policy_main = 2131230791;
        public static final int agree2mainactivity = 2131230793;
        public static final int back_iv = 2131230810;
        public static final int base_ll = 2131230812;
        public static final int base_rl = 2131230813;
        public static final int bg = 2131230818;
        public static final int bg_iv = 2131230819;
        public static final int calendar_iv = 2131230828;
        public static final int date_tv = 2131230867;
        public static final int dialog_msg_tv = 2131230880;
        public static final int dialog_negative_btn = 2131230881;
        public static final int dialog_positive_btn = 2131230882;
        public static final int dj_tv = 2131230890;
        public static final int drawer_iv = 2131230899;
        public static final int go2policypage = 2131230935;
        public static final int header_iv = 2131230942;
        public static final int icon_iv = 2131230951;
        public static final int id_tv = 2131230952;
        public static final int info_ll = 2131230961;
        public static final int iv_avatar = 2131230966;
        public static final int iv_bg = 2131230967;
        public static final int iv_call = 2131230968;
        public static final int iv_collection = 2131230969;
        public static final int iv_earth = 2131230970;
        public static final int iv_fb = 2131230971;
        public static final int iv_play = 2131230972;
        public static final int iv_program = 2131230973;
        public static final int iv_title = 2131230974;
        public static final int iv_website = 2131230975;
        public static final int loading_tv = 2131230988;
        public static final int lv = 2131230989;
        public static final int menu_ll = 2131231016;
        public static final int name_tv = 2131231051;
        public static final int pb1 = 2131231099;
        public static final int pb_rl = 2131231100;
        public static final int pic_iv = 2131231103;
        public static final int play_iv = 2131231105;
        public static final int player_ll = 2131231106;
        public static final int policybackground = 2131231107;
        public static final int program_tv = 2131231111;
        public static final int run_tv = 2131231125;
        public static final int seekBar1 = 2131231146;
        public static final int time_ll = 2131231219;
        public static final int time_tv = 2131231220;
        public static final int total_tv = 2131231227;
        public static final int tv_dj = 2131231237;
        public static final int tv_name = 2131231238;
        public static final int tv_time = 2131231239;
        public static final int tv_title = 2131231240;
        public static final int w1_bt = 2131231255;
        public static final int w2_bt = 2131231256;
        public static final int w3_bt = 2131231257;
        public static final int w4_bt = 2131231258;
        public static final int w5_bt = 2131231259;
        public static final int w6_bt = 2131231260;
        public static final int w7_bt = 2131231261;
        public static final int wv = 2131231269;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_collection = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_player = 2131427358;
        public static final int activity_policy_main = 2131427359;
        public static final int activity_program = 2131427360;
        public static final int activity_voicelist = 2131427361;
        public static final int activity_welcome = 2131427362;
        public static final int collection_row_item = 2131427363;
        public static final int custom_dialog = 2131427364;
        public static final int custom_fb_fans_ctrl = 2131427365;
        public static final int custom_people_dialog = 2131427366;
        public static final int program_row_item = 2131427439;
        public static final int voicelist_row_item = 2131427444;

    }

    public static final class menu {
        private menu() {
        }

        public static final int main = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {
        }

        public static final int action_settings = 2131755035;
        public static final int app_facebook_id = 2131755037;
        public static final int app_name = 2131755038;
        public static final int isAgree = 2131755057;
        public static final int layout_height = 2131755059;
        public static final int layout_width = 2131755060;
        public static final int local_cache_folder_content_images = 2131755061;
        public static final int local_cache_folder_content_texts = 2131755062;
        public static final int server_ip = 2131755172;
        public static final int support_landscape_view_height = 2131755176;
        public static final int support_landscape_view_width = 2131755177;
        public static final int support_portrait_view_height = 2131755178;
        public static final int support_portrait_view_width = 2131755179;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131820555;
        public static final int AppTheme = 2131820556;
        public static final int MyDialog = 2131820856;
        public static final int SeekBarAppTheme = 2131820888;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;
    }
}
