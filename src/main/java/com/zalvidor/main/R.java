package com.zalvidor.main;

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

        public static int icon = 2131165375;
        public static int wxshare = 2131165480;
    }

    public static final class id {
        private id() {
        }

        public static int fragment_container = 2131230965;
    }

    public static final class layout {
        private layout() {
        }

        public static int st_activity_main = 2131427478;
    }
}
