/*
 * Stand-in for the Baidu action (attribution) SDK, not served: records each call with its
 * arguments in the log.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static void record(String call) {
        Log.i("BaiduActionStub", call);
    }

    /**
     * Only logs the call: the context is ignored and nothing is set up or sent.
     */
    public static void init(Context context, long userActionSetId, String appSecretKey) {
        record("init(" + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void setPrintLog(boolean print) {
        record("setPrintLog(" + print + ")");
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval(" + days + ")");
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus(" + status + ")");
    }

    public static void logAction(String action) {
        record("logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject properties) {
        record("logAction(" + action + ", " + properties + ")");
    }
}
