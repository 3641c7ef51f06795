/*
 * Adapter for the Gism SDK. The first constructor argument carries appId, channel and app name
 * joined by one separator, and when appId is set, preInit configures and initializes the SDK
 * immediately. init then reports app launch and marks the delegate ready. After that, onEvent maps
 * role creation, registration and server-confirmed payment to Gism events and ignores every other
 * event.
 */
package com.mobile.game.sdklib.uc;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.Arrays;

/**
 * UC代理类
 */
public class UCDelegate extends IThirdSDKDelegate {
    public static final String TAG="UCDelegate";
    /**
     * Filled by formatParams during the super constructor. These fields have no initializers, so
     * the parsed values survive once the constructor finishes.
     */
    private String appId,appChannel, appName;

    public UCDelegate(Context context, String... args) {
        super(context, args);
    }

    @Override
    protected void formatParams(Context context, String... args) {
        if (args.length<=0){
            return;
        }
        SDKLogPrinter.print(TAG+" start formatParams......"+Arrays.toString(args));
        String key = args[0].trim();
        // An empty or "0" first argument leaves every field null, so isCanInit is false and the
        // base constructor skips preInit.
        if (TextUtils.isEmpty(key) || TextUtils.equals(key,"0")){
            return;
        }
        // For example "123|ch|name" splits on the pipe into three parts. Any other count, such as
        // "a-b-c-d" giving four, leaves all three fields null.
        String[] subData = key.split(findSplitKey(key));
        if (subData.length==3){
            appId = subData[0];
            appChannel = subData[1];
            appName = subData[2];

        }
        SDKLogPrinter.print(TAG +" can init: "+isCanInit());
    }

    /**
     * UC初始化
     * @param context:Context    上下文,使用Application的,避免内存泄露
     */
    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit mAppId--> " + appId + "  channel--->" + appChannel+"  appName--->"+appName);
        GismSDK.debug();
        // The application context must be an Application instance, or this cast throws
        // ClassCastException.
        GismConfig config = GismConfig.newBuilder((Application) context.getApplicationContext())
                .appID(appId)
                .appName(appName)
                .appChannel(appChannel)
                .build();
        GismSDK.init(config);   //UC初始化

    }

    @Override
    public boolean isCanInit() {
        // appId "0" counts as unset, matching the check in formatParams.
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId,"0");
    }

    /**
     * 此方法用来做Launch的操作
     * @param context 上下文
     */
    @Override
    public void init(Context context) {
        // Repeats the condition that gated preInit, so launch is never reported for an SDK that
        // was not configured, and isInitSuccess stays false.
        if (!isCanInit()){
            return;
        }
        SDKLogPrinter.print(TAG + " start init mAppId--> " + appId + "  channel--->" + appChannel+"  appName--->"+appName);
        GismSDK.onLaunchApp();
        isInitSuccess = true;
    }

    @Override
    public void onEvent(Context context, SDKEvent sdkEvent, String... args) {
        SDKLogPrinter.print(TAG + " onEvent " + sdkEvent+"  args--->"+ Arrays.toString(args));
        switch (sdkEvent) {
            case CREATE_ROLE:
                // At least one argument is required, though the event built here uses none of
                // them.
                if (args.length<=0){
                    return;
                }
                GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
                break;
            case REGISTER:
                if (args.length<=0){
                    return;
                }
                RegisterGismEvent.Builder registerBuilder = GismEventBuilder.onRegisterEvent()
                        .isRegisterSuccess(true).registerType("mobile")
                        .putKeyValue("userId", args[0]);
                GismSDK.onEvent(registerBuilder.build());
                break;
            case PAY_FINISH_BY_SERVER:
                // Exactly five arguments are required, and args[4] is not read. The amount goes
                // through Float.parseFloat, so "6.00" reports 6.0, while a non-numeric amount
                // throws NumberFormatException out of onEvent.
                if (args.length!=5){
                    return;
                }
                final String payChannel = args[0];
                final String payAmount = args[1];
                final String userId = args[2];
                final String orderId = args[3];
                PayGismEvent.Builder payBuilder = GismEventBuilder.onPayEvent()
                        .isPaySuccess(true).payAmount(Float.parseFloat(payAmount)).payChannelName(payChannel)
                        .putKeyValue("orderId", orderId)
                        .putKeyValue("userId", userId);
                GismSDK.onEvent(payBuilder.build());
                break;
            default:
                break;
        }
    }
}
