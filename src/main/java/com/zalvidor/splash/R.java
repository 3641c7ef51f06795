package com.zalvidor.splash;

public final class R {
    private R() {
    }
    public static final class drawable {

        public static int ic_permission_dialog_top = 2131165371;

        public static int shape_permission_confirm_button = 2131165467;

        public static int shape_permission_dialog = 2131165468;

        public static int shape_scroll_bar = 2131165469;

        private drawable() {
        }
    }

    public static final class id {

        public static int btn_permission_cancel = 2131230859;

        public static int btn_permission_confirm = 2131230860;

        public static int iv_dialog_permission_top = 2131231005;

        public static int sv_permission_content_view = 2131231244;

        public static int tv_permission_content = 2131231297;

        public static int tv_permission_title = 2131231299;

        private id() {
        }
    }

    public static final class layout {

        public static int dialog_permission = 2131427383;

        private layout() {
        }
    }
}
