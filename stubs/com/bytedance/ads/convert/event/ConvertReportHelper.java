/*
 * Stand-in for the ByteDance AppConvert SDK, not served: records each call with its arguments in
 * the log.
 */
package com.bytedance.ads.convert.event;

import android.util.Log;

/**
 * Each report is only logged; nothing is sent, and success flags and amounts change no state.
 */
public class ConvertReportHelper {
    public static final ConvertReportHelper INSTANCE = new ConvertReportHelper();

    private static void record(String call) {
        Log.i("BDConvertStub", call);
    }

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister(" + method + ", " + success + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int number, String channel,
                                       String currency, boolean success, int amount) {
        record("onEventPurchase(" + type + ", " + name + ", " + id + ", " + number + ", " + channel + ", "
                + currency + ", " + success + ", " + amount + ")");
    }

    public void onLoginEvent(String userId, boolean success) {
        record("onLoginEvent(" + userId + ", " + success + ")");
    }

    public void onCreateGameRoleEvent(String userId) {
        record("onCreateGameRoleEvent(" + userId + ")");
    }
}
