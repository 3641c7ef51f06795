package com.mobile.game.sdklib.utils;

import com.bellebex.commonlib.utils.LogUtil;

/**
 * The SDK wrappers' log, under one tag.
 */
public class SDKLogPrinter {
    private static final String TAG = "GameSDK";

    /**
     * All wrapper messages share the tag "GameSDK", so one log filter shows them all.
     */
    public static void print(String msg) {
        LogUtil.print(TAG, msg);
    }
}
