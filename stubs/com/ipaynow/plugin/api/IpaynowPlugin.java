/*
 * Stand-in for the ipaynow payment plug-in (not served). A billing service: no payment is made
 * here, so every pay answers unpaid (respCode "01") through the receiver, as the plug-in reports a
 * payment that did not go through.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        Log.i("IpaynowStub", "init " + context);
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receivePayResult) {
        receiver = receivePayResult;
        return this;
    }

    public void pay(String orderInfo) {
        Log.i("IpaynowStub", "pay " + orderInfo);
        ResponseParams params = new ResponseParams();
        params.respCode = "01";
        params.errorCode = "PE007";
        params.respMsg = "not paid: no payment was made on this device";
        ReceivePayResult target = receiver;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onIpaynowTransResult(params));
        }
    }
}
