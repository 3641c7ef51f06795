package com.bellebex.commonlib.serice;

import android.content.Context;

/**
 * Opens the app's screens for modules that cannot see the main module's classes.
 */
public interface STRouterInterface {
    /**
     * Implemented by the main module and handed over through STRouterUtil.setRouter.
     */
    void startSTMainActivity(Context context);
}
