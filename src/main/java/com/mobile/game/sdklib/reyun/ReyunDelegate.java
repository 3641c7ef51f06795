/*
 * Adapts SDK events to the Reyun Tracking SDK. formatParams stores the trimmed first argument as
 * the app key, preInit only switches debug mode off, and init starts Tracking once, and only when
 * a key is present and READ_PHONE_STATE is granted. onEvent ignores every event until init has
 * succeeded, then forwards registration, order creation, server-confirmed payment and login. The
 * paySource table, filled in the constructor, turns numeric payment source codes into the payment
 * names passed to setPayment.
 */
package com.mobile.game.sdklib.reyun;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.util.Arrays;
import java.util.HashMap;

/**
 * reyun
 */
public class ReyunDelegate extends IThirdSDKDelegate {

    public static final String TAG = "ReyunDelegate";

    private String appKey;

    /**
     * Keys are the source codes sent as the first argument of PAY_FINISH_BY_SERVER; values are the
     * payment names given to Tracking.
     */
    private final HashMap<String, String> paySource = new HashMap<>();

    public ReyunDelegate(Context context, String... args) {
        super(context, args);

        paySource.put("21","alipay");
        paySource.put("30","wechat");
    }

    @Override
    protected void formatParams(Context context, String... args) {
        // Without arguments appKey stays null and init is refused.
        if (args.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(args));
        //第一个参数填充 appKey
        // Unlike OpenInstall, "0" is accepted here as a key; only an empty string blocks init.
        this.appKey = args[0].trim();

        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        Tracking.setDebugMode(false);
        SDKLogPrinter.print(TAG + " pre init params---->" + appKey);
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit()) {
            return;
        }
        if (isInitSuccess) {
            return;
        }

        SDKLogPrinter.print(TAG + " init params: appKey--->" + appKey);
        // Returning here happens before isInitSuccess is set, so calling init again after the
        // permission is granted can still start Tracking.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            SDKLogPrinter.print(TAG + " no PhoneStatePermission, return now!!!!!!!");
            return;
        }

        InitParameters initParameters = new InitParameters();
        initParameters.appKey = appKey;
        initParameters.channelId = "_default"; //传入渠道,如果有必要可配置渠道

        initParameters.oaid = OaidHelper.getOAID();

        // Tracking receives the application context cast to Application, whatever kind of Context
        // the caller passed.
        Tracking.initWithKeyAndChannelId((Application) context.getApplicationContext(), initParameters);

        isInitSuccess = true;

        SDKLogPrinter.print(TAG + " init success, sdk version----> 1.8.2");
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {

        // Events before a successful init are dropped, not queued; this includes the case where
        // init stopped at the phone-state check.
        if (!isInitSuccess) {
            return;
        }

        switch (event) {
            case REGISTER:
                if (args.length <= 0) {
                    return;
                }
                //注册事件
                String registerId = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + registerId + "  args--->" + Arrays.toString(args) );
                Tracking.setRegisterWithAccountID(registerId);
                break;
            case PAY:
                // Needs price and order id: args ("6.5", "A1") report order A1 at 6.5 CNY, while a
                // non-numeric price throws and no order is reported.
                if (args.length < 2) {
                    return;
                }
                //订单生成事件
                String price = args[0];
                String orderId = args[1];
                SDKLogPrinter.print(TAG + " onEvent " + event + " price = " + price + "  orderNo =" + orderId + "  args--->" + Arrays.toString(args) );
                try{
                    Tracking.setOrder(orderId, "CNY", Float.parseFloat(price));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case PAY_FINISH_BY_SERVER:
                // Only the server-confirmed finish is forwarded; a plain PAY_FINISH falls to
                // default and is ignored.
                if (args.length < 3) {
                    return;
                }
                String fromSource = args[0];
                String paidPrice = args[1];
                String payerId = args[2];
                SDKLogPrinter.print(TAG + " onEvent " + event + " price = " + paidPrice + "  userId =" + payerId + "  args--->" + Arrays.toString(args) );

                // Source "21" gives "alipay", "30" gives "wechat", and any other code gives
                // "unknown".
                String paymentName = paySource.get(fromSource) == null ? "unknown" : paySource.get(fromSource);
                try{
                    // The paid amount is parsed as a float and sent with the fixed currency "CNY";
                    // a parse failure skips the payment report.
                    Tracking.setPayment(payerId, paymentName , "CNY", Float.parseFloat(paidPrice));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case LOGIN:
                if (args.length == 0) {
                    return;
                }
                String userId = args[0];
                SDKLogPrinter.print(TAG + " onEvent " + event + " userId = " + userId + "  args--->" + Arrays.toString(args) );

                //登录事件
                Tracking.setLoginSuccessBusiness(userId);

                break;


            default:
                break;
        }

    }
}
