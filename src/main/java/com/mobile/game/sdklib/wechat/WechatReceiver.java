/*
 * Receives the broadcasts that WXEntryActivity and WXPayEntryActivity send after WeChat answers,
 * and picks a handler by intent action. WechatDelegate decodes login and pay bundles into string
 * maps, and the outcome goes to the IWechatListener. Share broadcasts carry only a success flag,
 * and the listener hears only of successful shares.
 */
package com.mobile.game.sdklib.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.Objects;

public class WechatReceiver extends BroadcastReceiver {
    private static final String TAG = "WechatReceiver";
    /**
     * These strings must match the actions the entry activities set on their intents.
     */
    public static final String AUTH_ACTION = "com.mobile.game.wechat.auth";
    public static final String PAY_ACTION = "com.mobile.game.wechat.pay";
    public static final String SHARE_ACTION = "com.mobile.game.wechat.share";

    private final WechatDelegate wechatDelegate;
    /**
     * May be null, in which case every callback is skipped.
     */
    private final IWechatListener listener;

    public WechatReceiver(WechatDelegate wechatDelegate, IWechatListener listener) {
        this.wechatDelegate = wechatDelegate;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents without extras are ignored, whatever their action.
        if (extras == null) {
            return;
        }

        String action = intent.getAction();
        Log.d(TAG, "WechatReceiver  action = " + action);

        switch (action) {
            case AUTH_ACTION:
                Log.d(TAG, "WechatDelegate wechat_auth");
                wechatAuthLogin(extras);
                break;
            case PAY_ACTION:
                wechatPayResponse(extras);
                break;
            case SHARE_ACTION:
                Log.d(TAG, "wechat share :" + extras.getBoolean("wechat_share"));
                if (extras.getBoolean("wechat_share")) {
                    if (listener != null) {
                        listener.onWeChatShare();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void wechatAuthLogin(Bundle bundle) {
        Map<String, String> result = wechatDelegate.onAuthResponse(bundle);

        // onAuthResponse always puts a code, so this parses to 0, 1 or 2 as in WXAuthCode.
        int code = Integer.parseInt(Objects.requireNonNull(result.get("code")));
        String authCode = result.get("auth");

        if (listener != null) {
            listener.onWechatAuthResult(code, authCode);
        }
    }

    public void wechatPayResponse(Bundle bundle) {
        Map<String, String> payResult = wechatDelegate.onPayResponse(bundle);

        // The code passed on is the mapped 1, 2 or 3 rather than the raw WeChat errCode, and
        // success "1" becomes true.
        int code = Integer.parseInt(Objects.requireNonNull(payResult.get("code")));
        String receipt = payResult.get("receipt");
        String success = payResult.get("success");

        if (listener != null) {
            listener.onWechatPayResponse(code, receipt, success.equals("1"));
        }
    }
}
