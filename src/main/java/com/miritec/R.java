package com.miritec;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int background = 2131230889;
        public static final int box = 2131230917;
        public static final int ic_back = 2131231520;
        public static final int ic_mode = 2131231650;
        public static final int ic_show = 2131231720;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int icon = 2131755011;
        public static final int icon_round = 2131755012;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_black_color = 2131558434;
        public static final int activity_dark_green = 2131558448;
        public static final int activity_light_green = 2131558468;
        public static final int activity_main = 2131558472;
        public static final int activity_orange_colorsasv = 2131558484;
        public static final int activity_pink_bott = 2131558490;
        public static final int activity_red_color = 2131558496;
        public static final int activity_redish_brown = 2131558497;
        public static final int activity_white_color = 2131558530;
        public static final int activity_yellow_color = 2131558532;
        public static final int alert = 2131558536;
        public static final int dialog = 2131558640;

        private layout() {
        }
    }

    public static final class id {
        public static final int back = 2131362053;
        public static final int button = 2131362210;
        public static final int hex = 2131363055;
        public static final int imageView = 2131363115;
        public static final int linearLayout = 2131363366;
        public static final int mode = 2131363671;
        public static final int ok = 2131363834;
        public static final int radioGroup = 2131364095;
        public static final int rgb = 2131364266;
        public static final int rootView = 2131364289;
        public static final int show = 2131364468;
        public static final int textView = 2131364722;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951675;
        public static final int copied_to_clipboard = 2131951912;
        public static final int copy_message = 2131951915;
        public static final int mode_hex_message = 2131952261;
        public static final int mode_rgb_message = 2131952262;
        public static final int ok = 2131952374;
        public static final int pick_an_image = 2131952437;
        public static final int select_color_mode = 2131952561;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017168;
        public static final int CustomButton = 2132017472;

        private style() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099802;
        public static final int colorPrimary = 2131099813;
        public static final int colorPrimaryDark = 2131099814;

        private color() {
        }
    }

    public static final class dimen {
        public static final int margin_normal = 2131167018;
        public static final int margin_small = 2131167019;
        public static final int margin_xl = 2131167021;

        private dimen() {
        }
    }
}
