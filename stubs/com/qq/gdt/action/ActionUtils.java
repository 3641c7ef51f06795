/*
 * Stand-in for the GDT (Tencent ads) action SDK, not served: records each call with its arguments
 * in the log.
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {
    private static void record(String call) {
        Log.i("GDTActionStub", call);
    }

    public static void onRegister(String method, boolean success) {
        record("onRegister(" + method + ", " + success + ")");
    }

    public static void onLogin(String method, boolean success) {
        record("onLogin(" + method + ", " + success + ")");
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean success) {
        record("onPurchase(" + type + ", " + name + ", " + id + ", " + number + ", " + channel + ", "
                + currency + ", " + value + ", " + success + ")");
    }
}
