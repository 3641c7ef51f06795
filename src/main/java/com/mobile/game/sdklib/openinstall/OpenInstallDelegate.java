/*
 * Bridges the game's SDK events to the OpenInstall attribution SDK. formatParams takes the app key
 * from the first argument, isCanInit accepts only a key that is not empty and not "0", and init
 * starts OpenInstall once, guarded by the inherited isInitSuccess flag. preInit calls
 * OpenInstall.preInit whether or not a key is set. onEvent maps each SDKEvent to an OpenInstall
 * register call or effect point, and for most events builds a device summary through doLogReport,
 * which sends it only when OkHttp support is enabled. The userId field is shared state: LOGIN,
 * CREATE_ROLE and payment-finish events overwrite it, and later reports carry the latest value.
 */
package com.mobile.game.sdklib.openinstall;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.LogReporter;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.mobile.game.sdklib.utils.SDKSupportHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * OpenInstall
 */
public class OpenInstallDelegate extends IThirdSDKDelegate {

    public static final String TAG = "OpenInstallDelegate";

    /**
     * Stays null until formatParams sees a first argument that is neither empty nor "0"; isCanInit
     * treats null the same as empty.
     */
    private String appKey;

    //充值金额
    private String payMoney;

    /**
     * Starts as an empty string, so a report sent before any login shows an empty user rather than
     * the text "null" that StringBuilder would append for a null.
     */
    private String userId= "";

    public OpenInstallDelegate(Context context, String... args) {
        super(context, args);
    }

    @Override
    protected void formatParams(Context context, String... args) {
        // With no arguments appKey stays unset and isCanInit returns false.
        if (args.length == 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(args));
        // Only the first argument is read, and trimming means a key of "  0 " is rejected just
        // like "0".
        String tempAppKey = args[0].trim();
        if (TextUtils.isEmpty(tempAppKey) || TextUtils.equals(tempAppKey, "0")) {
            return;
        }
        this.appKey = tempAppKey;
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit start......" + isCanInit() + "  context---->" + context);

        // Runs regardless of isCanInit, so OpenInstall is pre-initialised even when no key is
        // configured.
        OpenInstall.preInit(context);
    }

    @Override
    public boolean isCanInit() {
        // Checks "0" as well as empty, matching the filter in formatParams.
        return !TextUtils.isEmpty(appKey) && !TextUtils.equals(this.appKey, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print("Convert " + TAG + " start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit()) {
            return;
        }
        // Makes repeated init calls no-ops once OpenInstall.init has run.
        if (isInitSuccess) {
            return;
        }
        OpenInstall.init(context);
        isInitSuccess = true;
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {

        // Each call starts with an empty map, so extras put in by one payment event never carry
        // into the next.
        Map<String, String> paramMap = new HashMap<>();

        // Stays 0 when the amount string does not parse, so the effect point is still reported,
        // with value 0.
        int money = 0;

        switch (event) {

            case REGISTER:

                OpenInstall.reportRegister();

                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args) );

                doLogReport(event, Arrays.toString(args));

                break;

            case LOGIN:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args) );
                // A LOGIN without arguments is dropped before userId changes or anything is
                // reported.
                if (args.length == 0) {
                    return;
                }
                userId = args[0];
                //登录事件  userId 为角色 ID
                OpenInstall.reportEffectPoint("login", 1L);

                doLogReport(event, Arrays.toString(args));

                break;

            case CREATE_ROLE:

                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args) );
                if (args.length == 0) {
                    return;
                }
                userId = args[0];
                //创建角色事件, userId 为角色 ID
                OpenInstall.reportEffectPoint("CreateRole", 1L);

                break;

            case PAY:
                // Cleared first so an argument-less PAY leaves payMoney empty instead of holding
                // the previous order's amount.
                payMoney = "";
                if (args.length == 0) {
                    return;
                }
                payMoney = args[0];

                SDKLogPrinter.print(TAG + " onEvent " + event + "  payMoney = " + payMoney + "  args--->" + Arrays.toString(args) );

                //支付事件
                paramMap.put("money", payMoney);
                try {
                    // Integer parsing means a decimal amount such as "6.00" throws and money stays
                    // 0, while the raw string "6.00" still goes into the map.
                    money = Integer.parseInt(payMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OpenInstall.reportEffectPoint("StartPay", money, paramMap);

                doLogReport(event, Arrays.toString(args));

                break;

            case PAY_FINISH:
            case PAY_FINISH_BY_SERVER:

                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args) );

                // Exactly five arguments are required, though only the first three (source,
                // amount, user) are read; any other count drops the event silently.
                if (args.length != 5) {
                    return;
                }
                String fromSource = args[0];
                String finishMoney = args[1];
                // Overwrites the shared userId, so the following log report and any later event
                // report this payer.
                userId = args[2];
                //支付完成事件
                paramMap.put("paySource", fromSource);
                paramMap.put("money", finishMoney);
                paramMap.put("userId", userId);

                try {
                    money = Integer.parseInt(finishMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OpenInstall.reportEffectPoint("FinishPay", money, paramMap);

                doLogReport(event, Arrays.toString(args));

                break;

            // Only printed and passed to doLogReport; nothing is sent to OpenInstall.
            case LOGOUT:

                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args) );

                doLogReport(event, Arrays.toString(args));

                break;

                default:
                break;
        }

    }

    /**
     * 注册logreport sdk事件
     *
     * @param event
     */
    private void doLogReport(SDKEvent event, String data){

        // Builds one line of label->value pairs joined by the inherited separator; the userId
        // field fills both the Udid and the UserID slots.
        StringBuilder sb = new StringBuilder();
        sb.append("EVENT->").append(event).append(DEFAULT_REPORT_SEPARATOR).append("DATA->").append(data).append(DEFAULT_REPORT_SEPARATOR)
                .append("BRAND->").append(Build.BRAND).append(DEFAULT_REPORT_SEPARATOR)
                .append("MODEL->").append(Build.MODEL).append(DEFAULT_REPORT_SEPARATOR)
                .append("DEVICE->").append(Build.DEVICE).append(DEFAULT_REPORT_SEPARATOR)
                .append("VERSION->").append(Build.VERSION.RELEASE).append(DEFAULT_REPORT_SEPARATOR)
                .append("Udid->").append(userId).append(DEFAULT_REPORT_SEPARATOR)
                .append("UserID->").append(userId).append(DEFAULT_REPORT_SEPARATOR)
                .append("OpenInstallKey->").append(appKey).append(DEFAULT_REPORT_SEPARATOR)
                .append("OAID->").append(OaidHelper.getOAID());

        // When OkHttp support is off, the string is built and then discarded.
        if (SDKSupportHelper.isOkHttpEnable()) {
            LogReporter.report(TAG, event, sb.toString());
        }
    }
}
