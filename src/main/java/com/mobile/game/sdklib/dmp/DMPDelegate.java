/*
 * Forwards game lifecycle, account and payment events to a user-action reporting library through
 * GDTAction and ActionUtils. formatParams must supply two values, an action-set id and a secret
 * key, before init can start the library, and onEvent and the ON_RESUME hook drop everything until
 * init has set isInitSuccess. A PAY event stores an amount that a later PAY_FINISH reports, while
 * PAY_FINISH_BY_SERVER carries its own amount. Both payment paths go through onPayResult, which
 * reports the amount both as given and multiplied by 100.
 */
package com.mobile.game.sdklib.dmp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DMPDelegate extends IThirdSDKDelegate {

    public static final String TAG = "DMPDelegate";

    /**
     * 用户行为事件集 ID
     */
    private String userActionSetId;

    /**
     * 用户行为数据上报 token
     */
    private String appSecretKey;

    /**
     * 支付
     */
    private String payMoney;

    public DMPDelegate(Context context, String... params) {
        super(context, params);
    }

    @Override
    protected void formatParams(Context context, String... params) {
        if (params.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(params));
        String key = params[0].trim();
        if (TextUtils.isEmpty(key) || TextUtils.equals(key, "0")) return;
        String[] results = key.split(findSplitKey(key));
        // Both ids come from one key that must split into exactly two pieces; any other count
        // leaves both unset and isCanInit false.
        if (results.length == 2) {
            userActionSetId = results[0];
            appSecretKey = results[1];
        }
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        // This runs without checking configuration, so the controller is installed even if the
        // library is never initialised. Phone-state access is refused, and getDevImei answers with
        // the value from OaidHelper.getOAID().
        GDTAction.setPrivateController(new PrivateController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getDevImei() {
                return OaidHelper.getOAID();
            }
        });
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(userActionSetId) && !TextUtils.isEmpty(appSecretKey) && !TextUtils.equals(userActionSetId, "0") && !TextUtils.equals(appSecretKey, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit() || isInitSuccess) return;
        SDKLogPrinter.print(TAG + " init params: userActionSetId--->" + userActionSetId);
        // init must come before start. isInitSuccess is set straight after, so later calls return
        // at the guard above.
        GDTAction.init(context, userActionSetId, appSecretKey);
        GDTAction.start();
        isInitSuccess = true;
        SDKLogPrinter.print(TAG + " init success......");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... params) {
        // Every event is dropped until init has completed.
        if (!isInitSuccess) return;
        switch (event) {
            case LOGIN:
                if (params.length == 0) return;
                String userId = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(params));
                // The id is stored with the library before a successful login with method "mobile"
                // is reported.
                GDTAction.setUserUniqueId(userId);
                ActionUtils.onLogin("mobile", true);
                break;
            case REGISTER:
                if (params.length <= 0) return;
                String registerId = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + registerId + "  args--->" + Arrays.toString(params));
                try {
                    JSONObject registerJsonObject = new JSONObject();
                    registerJsonObject.put("userid", registerId);
                    // A custom REGISTER action carries the id under "userid", and the standard
                    // registration is reported as well; a JSON error skips both.
                    GDTAction.logAction("REGISTER", registerJsonObject);
                    ActionUtils.onRegister("mobile", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case PAY:
                // Resetting first means a PAY without params clears the old amount, so a following
                // PAY_FINISH is ignored; each PAY that has params also logs ADD_TO_CART.
                payMoney = "";
                if (params.length <= 0) return;
                payMoney = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(params));
                GDTAction.logAction("ADD_TO_CART");
                break;
            case PAY_FINISH:
                if (params.length <= 0 || TextUtils.isEmpty(payMoney)) return;
                String paySource = params[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  paySource = " + paySource + "  args--->" + Arrays.toString(params));
                onPayResult(paySource, payMoney);
                break;

            case PAY_FINISH_BY_SERVER:
                // Exactly five params are required, but only the source and the amount reach
                // onPayResult.
                if (params.length != 5) return;
                paySource = params[0];
                String amount = params[1];
                userId = params[2];
                String orderId = params[3];
                String productId = params[4];
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(params));
                onPayResult(paySource, amount);
                break;
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        super.onActivityLifeCycleEvent(activity, event, args);
        if (!isInitSuccess) return;
        SDKLogPrinter.print(TAG + " onActivityLifeCycle --->" + event + "  args--->" + Arrays.toString(args));
        // This fires on every resume, so returning from the background also logs START_APP.
        if (event == Lifecycle.Event.ON_RESUME) {
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 支付结果
     *
     * @param paySource   支付渠道
     * @param money       数额
     */
    private void onPayResult(String paySource, String money) {
        try {
            // Parsing happens first, so a non-integer amount throws before anything is logged, and
            // the exception is only printed.
            int iMoney = Integer.parseInt(money);
            JSONObject purchaseJsonObject = new JSONObject();
            purchaseJsonObject.put("content_type", "元宝");
            purchaseJsonObject.put("content_name", "元宝");
            purchaseJsonObject.put("content_id", "001");
            purchaseJsonObject.put("content_num", "1");
            purchaseJsonObject.put("payment_channel",paySource);
            purchaseJsonObject.put("currency", "¥");
            purchaseJsonObject.put("is_success", "1");
            // The raw amount string is sent as currency_amount, while value and the ActionUtils
            // call take it times 100, e.g. "30" gives 3000.
            purchaseJsonObject.put("currency_amount", money);
            purchaseJsonObject.put("value", iMoney * 100);
            GDTAction.logAction("PURCHASE", purchaseJsonObject);
            ActionUtils.onPurchase("元宝", "元宝", "001", 1, paySource, "CNY", iMoney * 100, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
