package com.example.tpns;

public final class R {

    private R() {
    }

    public static final class id {
        public static int custom_layout_bg = 2131361998;
        public static int custom_layout_bottom_content = 2131361999;
        public static int custom_layout_bottom_timestamp = 2131362000;
        public static int custom_layout_content = 2131362001;
        public static int custom_layout_icon_left = 2131362002;
        public static int custom_layout_icon_right = 2131362003;
        public static int custom_layout_main_board = 2131362004;
        public static int custom_layout_main_board_3 = 2131362005;
        public static int custom_layout_title = 2131362006;
        public static int custom_layout_top_right_button = 2131362007;
        public static int custom_layout_top_right_icon = 2131362008;

        private id() {
        }
    }

    public static final class layout {
        public static int custom_notification_layout = 2131558432;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131951647;

        private string() {
        }
    }
}
