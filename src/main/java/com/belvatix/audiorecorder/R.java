package com.belvatix.audiorecorder;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099703;
        public static final int black_0 = 2131099704;
        public static final int black_20 = 2131099705;
        public static final int black_3 = 2131099706;
        public static final int black_50 = 2131099708;
        public static final int black_66 = 2131099709;
        public static final int black_70 = 2131099710;
        public static final int black_8 = 2131099711;
        public static final int bluey_grey = 2131099738;
        public static final int bluish_grey = 2131099739;
        public static final int cherry_red = 2131099798;
        public static final int cloudy_blue = 2131099800;
        public static final int colorAccent = 2131099802;
        public static final int colorPrimary = 2131099813;
        public static final int colorPrimaryDark = 2131099814;
        public static final int cool_green = 2131099875;
        public static final int cool_grey = 2131099876;
        public static final int dark = 2131099891;
        public static final int dark_five = 2131099894;
        public static final int dark_four = 2131099895;
        public static final int dark_grey = 2131099896;
        public static final int dark_indigo = 2131099897;
        public static final int dark_indigo_two = 2131099898;
        public static final int dark_three = 2131099899;
        public static final int dark_two = 2131099900;
        public static final int filter_icon = 2131099998;
        public static final int golden_yellow = 2131100014;
        public static final int grey_blue = 2131100044;
        public static final int greyish_brown = 2131100046;
        public static final int light_salmon = 2131100106;
        public static final int lightish_green = 2131100107;
        public static final int localBackground = 2131100126;
        public static final int pale_grey = 2131100813;
        public static final int pale_grey_eight = 2131100814;
        public static final int pale_grey_five = 2131100815;
        public static final int pale_grey_four = 2131100816;
        public static final int pale_grey_seven = 2131100817;
        public static final int pale_grey_six = 2131100818;
        public static final int pale_grey_three = 2131100819;
        public static final int pale_grey_two = 2131100820;
        public static final int pale_lilac = 2131100821;
        public static final int pale_purple_10 = 2131100822;
        public static final int pastel_blue = 2131100823;
        public static final int pinkish_red = 2131100849;
        public static final int pinky_red = 2131100850;
        public static final int purpleish_blue = 2131100879;
        public static final int purpley = 2131100880;
        public static final int reddish_pink = 2131100967;
        public static final int remoteBackground = 2131100968;
        public static final int seafoam_green = 2131100974;
        public static final int slate = 2131100981;
        public static final int soft_blue = 2131100984;
        public static final int steel = 2131100985;
        public static final int steel_two = 2131100986;
        public static final int sun_yellow = 2131101062;
        public static final int systembar_color = 2131101069;
        public static final int tiffany_blue = 2131101092;
        public static final int violet_pink = 2131101125;
        public static final int watermelon = 2131101139;
        public static final int white = 2131101142;
        public static final int white_five = 2131101146;
        public static final int white_four = 2131101147;
        public static final int white_seven = 2131101148;
        public static final int white_six = 2131101149;
        public static final int white_three = 2131101150;
        public static final int white_two = 2131101151;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bottomsheet_radius_border = 2131230916;
        public static final int button_circle = 2131230952;
        public static final int ic_audio_delete = 2131231517;
        public static final int ic_mic = 2131231644;
        public static final int ic_mic_two = 2131231648;
        public static final int ic_play_record = 2131231676;
        public static final int ic_send_circle = 2131231717;
        public static final int ic_start_record = 2131231726;
        public static final int ic_stop_play = 2131231727;
        public static final int ic_stop_record = 2131231728;
        public static final int onesideradius = 2131231902;

        private drawable() {
        }
    }

    public static final class font {
        public static final int rubik_regular = 2131296266;
        public static final int sfprodisplay_bold = 2131296267;

        private font() {
        }
    }

    public static final class id {
        public static final int animated_layout = 2131361999;
        public static final int audio_action_info = 2131362029;
        public static final int audio_delete = 2131362036;
        public static final int audio_send = 2131362037;
        public static final int btn_record = 2131362196;
        public static final int chr_record_duration = 2131362373;
        public static final int close_record_panel = 2131362410;
        public static final int count_down_card = 2131362510;
        public static final int count_down_chronometer = 2131362511;
        public static final int image_view_mic = 2131363150;
        public static final int txt_record_info = 2131365058;

        private id() {
        }
    }

    public static final class layout {
        public static final int fragment_bottom_voice_record = 2131558685;
        public static final int record_button_layout = 2131558987;

        private layout() {
        }
    }

    public static final class string {
        public static final int hold_for_record = 2131952125;
        public static final int listen_record = 2131952172;
        public static final int record_audio = 2131952501;
        public static final int release_for_end = 2131952513;
        public static final int send_record = 2131952570;
        public static final int stop_listen_record = 2131952591;
        public static final int stop_record = 2131952592;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBottomSheetDialogTheme = 2132017165;
        public static final int AppModalStyle = 2132017167;

        private style() {
        }
    }
}
