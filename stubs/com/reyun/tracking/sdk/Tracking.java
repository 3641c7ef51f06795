/*
 * Stand-in for the Reyun tracking SDK, not served: records each call with its arguments in the log.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Nothing is sent to Reyun's servers, unlike the real SDK, which uploads these events.
 */
public class Tracking {
    private static void record(String call) {
        Log.i("ReyunStub", call);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode(" + debug + ")");
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        record("initWithKeyAndChannelId(" + parameters.appKey + ", " + parameters.channelId + ", oaid=" + parameters.oaid + ")");
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID(" + accountId + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness(" + accountId + ")");
    }

    public static void setOrder(String orderId, String currency, float amount) {
        record("setOrder(" + orderId + ", " + currency + ", " + amount + ")");
    }

    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        record("setPayment(" + orderId + ", " + paymentType + ", " + currency + ", " + amount + ")");
    }
}
