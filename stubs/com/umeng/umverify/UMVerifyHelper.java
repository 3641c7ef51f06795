/*
 * Stand-in for UMVerify, the carrier one-key sign-in (not served), a sign-in service: it answers as
 * on a device with no carrier sign-in (the environment check and every token request fail, as the
 * JSON its listeners parse); only a test's own call may make it hand out a token.
 */
package com.umeng.umverify;

import android.content.Context;
import android.util.Log;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONObject;

public class UMVerifyHelper {
    private static final String TAG = "UMVerifyStub";
    private static final UMVerifyHelper INSTANCE = new UMVerifyHelper();
    private static String testToken;
    private UMTokenResultListener checkListener;
    private UMTokenResultListener authListener;
    public UMAuthUIConfig authUIConfig;
    public UMAuthUIControlClickListener uiClickListener;

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        INSTANCE.checkListener = listener;
        return INSTANCE;
    }

    /** For tests only: the next token requests succeed with this token. */
    public static void handOutTokenForTests(String token) {
        testToken = token;
    }

    private static String answer(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setLoggerEnable(boolean enable) {
        Log.i(TAG, "setLoggerEnable(" + enable + ")");
    }

    public void setAuthSDKInfo(String secret) {
        Log.i(TAG, "setAuthSDKInfo(" + secret + ")");
    }

    public void checkEnvAvailable(int type) {
        Log.i(TAG, "checkEnvAvailable(" + type + ")");
        if (testToken != null) {
            checkListener.onTokenSuccess(answer("600024", "environment ready", ""));
        } else {
            checkListener.onTokenFailed(answer("600025", "no carrier sign-in on this device", ""));
        }
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        Log.i(TAG, "accelerateLoginPage(" + timeout + ")");
        if (testToken != null) {
            listener.onTokenSuccess("test-vendor");
        } else {
            listener.onTokenFailed("", answer("600025", "no carrier sign-in on this device", ""));
        }
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    public void getLoginToken(Context context, int timeout) {
        Log.i(TAG, "getLoginToken(" + timeout + ") with UI " + authUIConfig);
        if (testToken != null) {
            authListener.onTokenSuccess(answer("600000", "", testToken));
        } else {
            authListener.onTokenFailed(answer("600025", "no carrier sign-in on this device", ""));
        }
    }

    /**
     * Only logs here; UMVerify closes the sign-in page that getLoginToken opened, but this stub
     * never shows one.
     */
    public void quitLoginPage() {
        Log.i(TAG, "quitLoginPage()");
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    /**
     * Empty, and addAuthRegistViewConfig keeps nothing, so there is nothing to remove; UMVerify
     * drops the custom views registered on the sign-in page.
     */
    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String name, UMAuthRegisterViewConfig config) {
        Log.i(TAG, "addAuthRegistViewConfig(" + name + ")");
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }
}
