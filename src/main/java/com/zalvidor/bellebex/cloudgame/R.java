package com.zalvidor.bellebex.cloudgame;

public final class R {
    private R() {
    }

    public static final class id {
        public static int card_view = 2131230867;
        public static int tv_bubble_tip = 2131231296;
        public static int tv_tips = 2131231300;
        public static int iv_st_cloud_floating = 2131231006;
        public static int iv_back = 2131231003;
        public static int iv_start = 2131231007;
        public static int iv_close = 2131231004;
        public static int cv_start = 2131230903;

        private id() {
        }
    }

    public static final class drawable {
        public static int cloud_game_tip_background = 2131165333;
        public static int st_cloud_floating = 2131165470;
        public static int st_cloud_game_start = 2131165473;
        public static int st_cloud_game_back = 2131165471;
        public static int st_cloud_game_close = 2131165472;

        private drawable() {
        }
    }

    public static final class layout {
        public static int st_floating_view = 2131427483;
        public static int st_cloud_game_start_view = 2131427481;
        public static int st_cloud_game_top_tip_view = 2131427482;
        public static int st_cloud_game_result_message_view = 2131427480;

        private layout() {
        }
    }
}
