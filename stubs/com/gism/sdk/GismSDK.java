/*
 * Stand-in for the Gism (UC ads) SDK, not served: records each call with its arguments in the log.
 */
package com.gism.sdk;

import android.util.Log;

/**
 * Nothing is uploaded, unlike the real SDK, which reports these events.
 */
public class GismSDK {
    private static void record(String call) {
        Log.i("GismStub", call);
    }

    public static void debug() {
        record("debug()");
    }

    public static void init(GismConfig config) {
        record("init(" + config.appId + ", " + config.appName + ", " + config.appChannel + ")");
    }

    public static void onLaunchApp() {
        record("onLaunchApp()");
    }

    public static void onEvent(Object event) {
        record("onEvent(" + event + ")");
    }
}
