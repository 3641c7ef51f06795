package com.zalvidor.game.dms;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static int LaunchTheme = 2131886376;
    }

    public static final class string {

        private string(){

        }
        public static int game_view_content_description = 2131820623;
    }
}
