package com.bellebex.commonlib.utils;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the game full screen: the navigation and status bars are hidden whenever the window gains
 * focus, and come back only for a swipe.
 */
public class NavigationBar {
    private final Activity activity;

    public NavigationBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the bars again each time the window regains focus, since dialogs and the keyboard can
     * bring them back; losing focus changes nothing.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags,
            // and the LAYOUT flags keep the content sized as if the bars were hidden.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
