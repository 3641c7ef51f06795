/*
 * Wraps a click listener and passes a click through only when more than one second has passed
 * since the last click it passed; dropped clicks do not restart that window.
 */
package com.zalvidor.bellebex.cloudgame;

import android.view.View;

public class DebounceClickListener implements View.OnClickListener {

    private final static long DEBOUNCE_DELAY = 1000; // 消抖时长

    private long mLastClickTime = 0;
    private final View.OnClickListener mClickListener;

    public DebounceClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The first click always passes, since the last time starts at 0. Example: after a passed
        // click at t, a click at t+600 is dropped and one at t+1200 passes.
        if (currentTime - mLastClickTime > DEBOUNCE_DELAY) {
            mLastClickTime = currentTime;
            mClickListener.onClick(v);
        }
    }
}
