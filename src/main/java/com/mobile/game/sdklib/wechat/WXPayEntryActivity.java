/*
 * Receives WeChat payment results. The intent WeChat starts it with goes through handleIntent to
 * onResp. A pay response is copied whole into a broadcast limited to this app's package for
 * WechatReceiver, and the activity then finishes.
 */
package com.mobile.game.sdklib.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built without the signature-check argument used in WXEntryActivity, using the app id
        // that WechatDelegate.init stored.
        api = WXAPIFactory.createWXAPI(this, WechatDelegate.appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // api is always set here, because onCreate runs before any onNewIntent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("cocos2dx", "WXPayEntryActivity on onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types are ignored and do not finish the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp res = (PayResp) baseResp;
            Intent intent = new Intent();
            intent.setAction(WechatReceiver.PAY_ACTION);
            intent.setPackage(getPackageName());
            Bundle bundle = new Bundle();
            res.toBundle(bundle);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            finish();
        }
    }
}
