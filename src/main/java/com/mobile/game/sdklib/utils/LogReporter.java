package com.mobile.game.sdklib.utils;

import com.bellebex.commonlib.utils.LogUtil;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;

/**
 * The delegates' report line, written to the project's log under the game's report key.
 */
public class LogReporter {
    private static final String TAG = "LogReporter";

    /**
     * Only writes a local log line. The report key is read again on every call, so a later change
     * to it shows at once.
     */
    public static void report(String tag, SDKEvent event, String data) {
        LogUtil.print(TAG, "key=" + SDKManager.getInstance().getGameReportKey() + " " + tag + " " + event + " " + data);
    }
}
