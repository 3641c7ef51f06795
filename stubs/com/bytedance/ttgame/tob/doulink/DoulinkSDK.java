/*
 * Stand-in for the ByteDance Doulink (Douyin authorisation) SDK, not served, a sign-in service: no
 * Douyin account here, so the alert answers at once that the user did not agree; each call is
 * recorded in the log.
 */
package com.bytedance.ttgame.tob.doulink;

import android.content.Context;
import android.util.Log;

public class DoulinkSDK {
    public interface OAuthCallback {
        void onResult(boolean agree, String extraJson);
    }

    public static boolean showOAuthAlert(Context context, String uri, OAuthCallback callback) {
        Log.i("DoulinkStub", "showOAuthAlert(" + uri + ")");
        callback.onResult(false, "{}");
        return true;
    }

    public static void handleOAuthResult(Context context, boolean success) {
        Log.i("DoulinkStub", "handleOAuthResult(" + success + ")");
    }
}
