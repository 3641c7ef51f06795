/*
 * Stand-in for the OpenInstall attribution SDK, not served: records each call with its arguments
 * in the log.
 */
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class OpenInstall {
    private static void record(String call) {
        Log.i("OpenInstallStub", call);
    }

    public static void preInit(Context context) {
        record("preInit()");
    }

    public static void init(Context context) {
        record("init()");
    }

    public static void reportRegister() {
        record("reportRegister()");
    }

    public static void reportEffectPoint(String point, long value) {
        record("reportEffectPoint(" + point + ", " + value + ")");
    }

    public static void reportEffectPoint(String point, long value, Map<String, String> extras) {
        record("reportEffectPoint(" + point + ", " + value + ", " + extras + ")");
    }
}
