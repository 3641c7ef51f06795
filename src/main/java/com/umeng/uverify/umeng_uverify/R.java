package com.umeng.uverify.umeng_uverify;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int in_activity = 2130771999;
        public static int out_activity = 2130772015;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int checkbox_selected = 2131165329;
        public static int checkbox_unselected = 2131165330;
        public static int close_black = 2131165331;
        public static int close_white = 2131165332;
        public static int one_key_login_bg_black = 2131165452;
        public static int one_key_login_bg_white = 2131165453;
        public static int one_key_login_head = 2131165454;
        public static int one_key_login_no_text_normal = 2131165455;
    }
}
