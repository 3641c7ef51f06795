/*
 * Stand-in for the GDT (Tencent ads) action SDK, not served: records each call with its arguments
 * in the log.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Nothing reaches Tencent's ad servers, unlike the real SDK, which uploads these actions.
 */
public class GDTAction {
    private static void record(String call) {
        Log.i("GDTActionStub", call);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init(" + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void setPrivateController(PrivateController controller) {
        record("setPrivateController(canUsePhoneState=" + controller.isCanUsePhoneState() + ")");
    }

    public static void setUserUniqueId(String userId) {
        record("setUserUniqueId(" + userId + ")");
    }

    public static void start() {
        record("start()");
    }

    public static void logAction(String action) {
        record("logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject params) {
        record("logAction(" + action + ", " + params + ")");
    }
}
