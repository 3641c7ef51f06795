package com.bellebex.commonlib;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int bg_permission_popup_window = 2131165318;

        private drawable() {
        }
    }
    public static final class id {

        public static int tv_permission_popup_window_content = 2131231298;

        private id() {
        }
    }
    public static final class layout {

        public static int layot_permission_popup_window = 2131427390;

        private layout() {
        }
    }
}
