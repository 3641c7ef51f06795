/*
 * Relays game account, role, payment and launch-link events to a data-link reporting service
 * reached through GBCommonSDK, and runs a one-tap authorization flow through DoulinkSDK. A single
 * appId parsed by formatParams gates the work: preInit, init and the ON_CREATE lifecycle hook do
 * nothing until it is set and is not "0". onEvent keeps userId and payMoney between calls, so
 * CREATE_ROLE reuses the id from an earlier LOGIN, REGISTER or server payment, and PAY_FINISH only
 * reports after a PAY has stored an amount. On LOGIN, a matching launch Uri opens the
 * authorization dialog; the answer is posted to a server and the server's reply is handed back to
 * DoulinkSDK.
 */
package com.mobile.game.sdklib.datalink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.doulink.DoulinkSDK;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.bellebex.commonlib.utils.NetUtil;

import java.util.Arrays;

public class DataLinkDelegate extends IThirdSDKDelegate {

    public static final String TAG = "DataLinkDelegate";

    /**
     * 支付
     */
    private String payMoney;

    /**
     * appId
     */
    private String appId;

    /**
     * 用户Id
     */
    private String userId;

    public DataLinkDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        // Only params[0] is read; with no params appId stays unset and isCanInit stays false.
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));
        String key = params[0].trim();
        // A blank key or the literal "0" means the service is not configured, and appId is left
        // unset.
        if (TextUtils.isEmpty(key) || TextUtils.equals(key, "0")) return;
        // The key is split on the separator that findSplitKey picks for it, and appId is taken
        // only when exactly one piece results, so a key that splits into two or more parts leaves
        // the delegate disabled.
        String[] results = key.split(findSplitKey(key));
        if (results.length == 1) {
            appId = results[0];
        }
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit......" + isCanInit() + "  context---->" + context);
        // This depends on formatParams having already set appId; without it GBCommonSDK.onCreate
        // is skipped.
        if (isCanInit()) {
            GBCommonSDK.onCreate(context);
        }
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        // The guard returns once isInitSuccess is true, so repeated calls do not initialise again;
        // the flag only becomes true in the onSuccess callback below.
        if (!isCanInit() || isInitSuccess) return;
        doDataLinkInit(context);
    }

    private void doDataLinkInit(Context context) {
        InitConfig config = new InitConfig.Builder()
                .packageChannel("official")
                .build();
        // The context is cast to Activity, so init must be given an Activity. isInitSuccess is set
        // only from these callbacks, so a failure leaves the next init call free to try again.
        GBCommonSDK.init((Activity) context, new InitCallback() {
            @Override
            public void onSuccess() {
                Log.v(TAG, "初始化成功");
                isInitSuccess = true;
            }

            @Override
            public void onFailed(int code, String message) {
                Log.v(TAG, "初始化失败: " + code + ", " + message);
                isInitSuccess = false;
            }
        }, config);

        SDKLogPrinter.print(TAG + " init success");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        switch (event) {
            case LOGIN:
                // LOGIN needs between one and four params, and params[0] is the user id.
                if (params.length <= 0 || params.length >= 5) return;
                userId = params[0];
                // The login time is passed in whole seconds, e.g. 12345 ms becomes 12.
                boolean loginResult = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(userId, System.currentTimeMillis() / 1000L);
                SDKLogPrinter.print(TAG + " onEvent " + event + "  result--->" + loginResult + "  userId = " + userId + "  args--->" + Arrays.toString(params));
                // The launch intent is checked only on login, because the authorization post needs
                // the userId that was just stored.
                // LOGIN also comes from YtGameService, whose Service context has no launch intent.
                Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : null;
                if (intent != null) {
                    Uri data = intent.getData();
                    SDKLogPrinter.print(TAG + " uri---> " + data + " <------");
                    if (isAuthToDy(data)) {
                       handleScheme(data, context);
                    }
                }
                break;
            case REGISTER:
                if (params.length <= 0) return;
                userId = params[0];
                // REGISTER also overwrites the stored userId, which CREATE_ROLE later reuses.
                boolean accountRegister = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(userId);
                SDKLogPrinter.print(TAG + " onEvent " + event + "  result--->" + accountRegister + "  args--->" + Arrays.toString(params));
                break;
            case CREATE_ROLE:
                if (params.length <= 0) return;
                String roleName = params[0];
                // userId comes from the last LOGIN, REGISTER or PAY_FINISH_BY_SERVER; if none of
                // these has run, it is still null.
                boolean roleRegister = GBCommonSDK.getService(IDataLinkService.class).onRoleRegister(userId, roleName);
                SDKLogPrinter.print(TAG + " onEvent " + event + "  result--->" + roleRegister + "  args--->" + Arrays.toString(params));
                break;

            case PAY:
                // Clearing first means a PAY with no params leaves no amount, so a following
                // PAY_FINISH is ignored.
                payMoney = "";
                if (params.length <= 0) return;
                payMoney = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payMoney + "  args--->" + Arrays.toString(params));
                break;
            case PAY_FINISH:
                if (params.length <= 0 || TextUtils.isEmpty(payMoney)) return;
                String paySource = params[0];
                // Client-side completions carry no user, order or product id, so empty strings are
                // passed, and the amount is the one stored by PAY.
                onPayResult(event, paySource, payMoney, "", "", "");
                break;

            case PAY_FINISH_BY_SERVER:
                // Server-confirmed payments carry exactly five params: source, amount, user id,
                // order id and product id; any other count is dropped.
                if (params.length != 5) return;
                paySource = params[0];
                String amount = params[1];
                // This also replaces the stored userId that CREATE_ROLE uses.
                userId = params[2];
                String orderId = params[3];
                String productId = params[4];
                onPayResult(event, paySource, amount, userId, orderId, productId);
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        super.onActivityLifeCycleEvent(activity, event, args);
        SDKLogPrinter.print(TAG + " onActivityLifeCycle --->" + event + "  args--->" + Arrays.toString(args) + "  isCanInit--->" + isCanInit());
        // The gate is configuration only, so ON_CREATE is reported whether or not the asynchronous
        // init has finished.
        if (!isCanInit()) return;
        switch (event) {
            case ON_CREATE:
                // The activity is registered before onGameActive is reported; every other
                // lifecycle event is ignored here.
                GBCommonSDK.setGameActivity(activity);
                boolean gameActive = GBCommonSDK.getService(IDataLinkService.class).onGameActive();
                SDKLogPrinter.print(TAG + " onGameActive:" + gameActive);
                break;
        }
    }

    /**
     * 支付结果
     *
     * @param event   事件
     * @param paySource 支付来源
     * @param amount  数额
     * @param userId  用户id
     * @param orderId 订单id
     * @param extra   额外参数
     */
    private void onPayResult(SDKEvent event, String paySource, String amount, String userId, String orderId, String extra) {
        try {
            // The amount is parsed as a whole number and scaled by 100, e.g. "6" becomes 600; a
            // non-integer such as "6.5" throws, is caught below, and nothing is reported.
            int money = Integer.parseInt(amount) * 100;
            boolean payResult = GBCommonSDK.getService(IDataLinkService.class).onPay(userId, "1", orderId, money, "1", "元宝", "元宝");
            SDKLogPrinter.print(TAG + " onEvent " + event + "  result--->" + payResult + "  userId--->" + userId + "  money--->" + money + "  orderId--->" + orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为一键授权Uri
     */
    private boolean isAuthToDy(Uri uri) {
        boolean canAuth = false;
        if (uri != null) {
            String toStr = uri.toString();
            // The string must both start with "dygame" and contain "/author_to_dy"; a null Uri
            // gives false.
            canAuth = toStr.startsWith("dygame") && toStr.contains("/author_to_dy");
        }
        SDKLogPrinter.print(TAG + " isAuthToDy ---> " + canAuth);
        return canAuth;
    }

    /**
     * 拉起一键授权弹窗 处理授权结果
     */
    private void handleScheme(Uri uri, Context context) {
        // The dialog's answer becomes 1 for agree and 0 for refuse, and it is sent on with the
        // same context so the server reply can be handed back to DoulinkSDK.
        boolean result = DoulinkSDK.showOAuthAlert(context, uri.toString(), (agree, extraJson) -> handleAuthResultToServer(agree? 1 : 0, extraJson, context));
        SDKLogPrinter.print(TAG + " 拉起授权弹窗 ---> " + result);
    }

    /**
     * 处理授权结果给服务器
     */
    private void handleAuthResultToServer(int isAgree, String extraJson, Context context) {
        // extraJson is percent-encoded so that an ampersand or equals sign in it stays in its field.
        String postData = "IsAgree=" + isAgree +
                "&GameUserId=" + userId +
                "&ExtraJson=" + Uri.encode(extraJson);

        SDKLogPrinter.print(TAG + " postData ---> " + postData);

        // The form body is posted with a callback for the reply; for example, agreement by user 42
        // posts IsAgree=1&GameUserId=42&ExtraJson= followed by the encoded JSON.
        NetUtil.PostRequest(
                "https://api.game.example/douyinofficialactivity.do?act=authcallback",
                "POST",
                "application/x-www-form-urlencoded;charset=UTF-8",
                postData,
                response -> {
                    SDKLogPrinter.print(TAG + " response ---> " + response);
                    // Only a response exactly equal to "success" counts as success; any other
                    // body, including null, reports failure.
                    DoulinkSDK.handleOAuthResult(context, "success".equals(response));
                }
        );
    }
}
