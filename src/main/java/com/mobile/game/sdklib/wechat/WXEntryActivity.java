/*
 * Receives login and share results from WeChat. WeChat starts this activity with an intent,
 * handleIntent decodes it and calls onResp, and each handled result is rebroadcast to this app's
 * own package for WechatReceiver before the activity finishes. Login responses go into the
 * broadcast bundle whole; share responses carry only a success flag.
 */
package com.mobile.game.sdklib.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app id that WechatDelegate.init stored; the true argument turns on signature
        // checking.
        api = WXAPIFactory.createWXAPI(this, WechatDelegate.appId, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest one from WeChat.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("cocos2dx", "WXEntryActivity on onReq");
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("cocos2dx", "onResp type = " + baseResp.getType() + " code = " + baseResp.errCode + " err  = " + baseResp.errStr);
        // Types other than share and login are only logged, and the activity stays open for them.
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                onSendMsgToWX(baseResp);
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                onAuthResp((SendAuth.Resp) baseResp);
                break;
        }
    }

    /**
     * 微信认证回调
     */
    private void onAuthResp(SendAuth.Resp baseResp) {
        Log.d("cocos2dx", "onAuthResp");
        Intent intent = new Intent();
        intent.setAction(WechatReceiver.AUTH_ACTION);
        // setPackage limits delivery to this app; WechatDelegate.onAuthResponse rebuilds the
        // response from this bundle with fromBundle.
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        baseResp.toBundle(bundle);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }

    /**
     * 微信分享回调
     */
    private void onSendMsgToWX(BaseResp baseResp) {
        Intent intent = new Intent();
        intent.setAction(WechatReceiver.SHARE_ACTION);
        intent.setPackage(getPackageName());
        Bundle extras = new Bundle();
        // Only ERR_OK counts as shared; cancel and errors both give false, which WechatReceiver
        // does not pass on.
        extras.putBoolean("wechat_share", baseResp.errCode == BaseResp.ErrCode.ERR_OK);
        intent.putExtras(extras);
        sendBroadcast(intent);
        finish();
    }
}
