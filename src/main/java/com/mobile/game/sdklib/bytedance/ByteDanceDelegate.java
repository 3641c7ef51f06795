/*
 * Forwards game account and payment events to ByteDance's conversion SDK through BDConvert and
 * ConvertReportHelper. Each event is also mirrored to LogReporter when OkHttp support is enabled.
 * formatParams splits the first config string into app id, channel and app name, and init then
 * starts BDConvert with the Application and sends an INIT log report. A PAY event stores the
 * amount that the following PAY_FINISH reports. CREATE_ROLE and LOGIN set the userId that later
 * log reports carry.
 */
package com.mobile.game.sdklib.bytedance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.mobile.game.sdklib.oaid.OaidHelper;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.LogReporter;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.mobile.game.sdklib.utils.SDKSupportHelper;
import com.bellebex.commonlib.utils.LogUtil;

import java.util.Arrays;

public class ByteDanceDelegate extends IThirdSDKDelegate {
    public static final String TAG = "ByteDanceDelegate";
    /**
     * Amount from the last PAY event, held until PAY_FINISH reports it; empty when nothing is
     * pending.
     */
    private String payMoney;

    /**
     * Starts empty and is added to every log report under BOAID.
     */
    public static String BYTEDANCE_OAID = "";

    private String appId;
    private String channel;
    private String appName;
    /**
     * Empty until a CREATE_ROLE or LOGIN event supplies its first argument.
     */
    private String userId = "";

    public ByteDanceDelegate(Context context, String... otherKeys) {
        super(context, otherKeys);
    }

    @Override
    protected void formatParams(Context context, String... otherKeys) {
        if (otherKeys.length <= 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(otherKeys));
        String key = otherKeys[0].trim();
        if (TextUtils.isEmpty(key) || TextUtils.equals(key, "0")) {
            return;
        }
        String splitKey = findSplitKey(key);

        String[] result = key.split(splitKey);
        // Exactly three parts are required, e.g. id 1234, a channel and an app name. Any other
        // count leaves appId null, so isCanInit returns false.
        if (result.length == 3) {
            appId = result[0];
            channel = result[1];
            appName = result[2];
        }
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit mAppId--> " + appId + "  channel--->" + channel + "  appName--->" + appName);
    }

    @Override
    public boolean isCanInit() {
        // Only the app id decides; channel and appName may stay null.
        return !TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0");
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print("Convert " + TAG + " start init......" + isCanInit() + "  context---->" + context);
        if (!isCanInit() || isInitSuccess) {
            return;
        }

        doByteDanceInit(context);
    }

    private void doByteDanceInit(Context context) {

        SDKLogPrinter.print("Convert ByteDanceDelegate init params mAppId--->" + appId + " mChannel---> " + channel + "  context--->" + context);

        // BDConvert.init takes an Application, which comes from the Activity or else from the
        // application context.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            BDConvert.INSTANCE.init(activity.getApplication(), getBDConvertConfig());
            SDKLogPrinter.print("Convert ByteDanceDelegate init context is Activity " + activity.hashCode());
        } else {
            final Context application = context.getApplicationContext();
            // If the application context is not an Application, BDConvert.init is skipped, yet the
            // INIT report and the success flag below still follow.
            if (application instanceof Application) {
                BDConvert.INSTANCE.init((Application) application, getBDConvertConfig());
            }
            SDKLogPrinter.print("Convert ByteDanceDelegate init context is not Activity ");
        }

        doLogReport(SDKEvent.INIT, "");
        isInitSuccess = true;
        SDKLogPrinter.print("Convert ByteDanceDelegate init success, sdk version--->");
    }

    private BDConvertConfig getBDConvertConfig() {
        BDConvertConfig config = new BDConvertConfig();
        config.setAutoSendLaunchEvent(true);
        config.setEnableLog(false);
        config.setPlaySessionEnable(true);
        config.setEnableOAID(true);
        // OAID collection is on, with OaidHelper supplying the value through a custom callback.
        config.setCustomOaidCallback(() -> OaidHelper.getOAID());
        return config;
    }

    @Override
    public void onEvent(Context context, SDKEvent type, String... moreArgs) {
        // Unlike init, this method does not check isInitSuccess, so events reach
        // ConvertReportHelper even when init has not run.
        switch (type) {
            case PAY:
                // Reset first, so a PAY without arguments drops any earlier unfinished amount.
                payMoney = "";
                if (moreArgs.length <= 0) {
                    break;
                }
                payMoney = moreArgs[0];
                SDKLogPrinter.print(TAG + " onEvent " + type + "  payMoney = " + payMoney + "  args--->" + Arrays.toString(moreArgs));
                doLogReport(type, Arrays.toString(moreArgs));
                break;
            case PAY_FINISH:
                // Needs the payment method as the first argument and an amount stored by PAY;
                // otherwise the event is dropped.
                if (moreArgs.length <= 0 || TextUtils.isEmpty(payMoney)) {
                    return;
                }
                String paymentMethod = moreArgs[0];
                SDKLogPrinter.print(TAG + " onEvent " + type + "  payMoney = " + payMoney + "  paySource = " + paymentMethod + "  args--->" + Arrays.toString(moreArgs));
                onPayResult(type, paymentMethod, payMoney);
                // Cleared after reporting, so a repeated PAY_FINISH cannot count the same payment
                // twice.
                payMoney = "";
                break;
            case CREATE_ROLE:
                if (moreArgs.length <= 0) {
                    break;
                }
                // The first argument becomes userId, which is used by the role event and by every
                // later log report.
                userId = moreArgs[0];
                SDKLogPrinter.print(TAG + " onEvent " + type + "  args--->" + Arrays.toString(moreArgs));
                ConvertReportHelper.INSTANCE.onCreateGameRoleEvent(userId);
                doLogReport(type, Arrays.toString(moreArgs));
                break;
            case REGISTER:
                SDKLogPrinter.print(TAG + " onEvent " + type + "  args--->" + Arrays.toString(moreArgs));
                // 注册事件上报
                ConvertReportHelper.onEventRegister("default", true);
                doLogReport(type, Arrays.toString(moreArgs));
                break;
            case LOGIN:
                if (moreArgs.length == 0) {
                    break;
                }
                userId = moreArgs[0];
                // 登录后事件上报
                ConvertReportHelper.INSTANCE.onLoginEvent(userId, true);
                doLogReport(type, Arrays.toString(moreArgs));
                break;
            case LOGOUT:
                SDKLogPrinter.print(TAG + " onEvent " + type + "  args--->" + Arrays.toString(moreArgs));
                doLogReport(type, Arrays.toString(moreArgs));
                break;
            case PAY_FINISH_BY_SERVER:
                // Server-confirmed payments carry exactly five arguments: payment method first,
                // amount second. The stored payMoney is neither used nor cleared.
                if (moreArgs.length != 5) {
                    break;
                }
                String serverPaymentMethod = moreArgs[0];
                String serverPayMoney = moreArgs[1];
                SDKLogPrinter.print(TAG + " onEvent " + type + "  args--->" + Arrays.toString(moreArgs));
                onPayResult(type, serverPaymentMethod, serverPayMoney);
                break;
            default:
        }
    }

    @Override
    public void onActivityLifeCycleEvent(Activity activity, Lifecycle.Event event, Object... args) {
        super.onActivityLifeCycleEvent(activity, event, args);
    }

    private void onPayResult(final SDKEvent event, final String paymentMethod, final String payMoney) {
        try {
            // The amount must parse as a whole int, e.g. "30" is sent as 30. "30.5" throws,
            // nothing is sent to ByteDance, and the log report carries the exception message
            // instead.
            int convertPayMoney = Integer.parseInt(payMoney);
            ConvertReportHelper.onEventPurchase("元宝", "元宝", "001", 1, paymentMethod, "¥", true,convertPayMoney);
            doLogReport(event, payMoney);
        } catch (final Exception e) {
            LogUtil.printExceptionInfo(e);
            doLogReport(event, e.getMessage());
        }
    }

    /**
     * Builds one separator-joined line of key->value pairs: event, data, device build fields,
     * userId and both OAIDs.
     */
    private void doLogReport(SDKEvent event, String data) {
        final StringBuilder report = new StringBuilder()
                .append("EVENT->").append(event)                                        // 行为
                .append(DEFAULT_REPORT_SEPARATOR).append("DATA->").append(data)                            // 数据
                .append(DEFAULT_REPORT_SEPARATOR).append("BRAND->").append(Build.BRAND)                    // 手机品牌
                .append(DEFAULT_REPORT_SEPARATOR).append("MODEL->").append(Build.MODEL)                    // 型号
                .append(DEFAULT_REPORT_SEPARATOR).append("DEVICE->").append(Build.DEVICE)                  // 设备
                .append(DEFAULT_REPORT_SEPARATOR).append("VERSION->").append(Build.VERSION.RELEASE)        // 系统版本
                .append(DEFAULT_REPORT_SEPARATOR).append("Udid->").append(userId)                 // 取用户id
                .append(DEFAULT_REPORT_SEPARATOR).append("UserID->").append(userId)               // 用户id
                .append(DEFAULT_REPORT_SEPARATOR).append("BOAID->").append(BYTEDANCE_OAID)             // 字节跳动OAID
                .append(DEFAULT_REPORT_SEPARATOR).append("OAID->").append(OaidHelper.getOAID());       // OAID

        // The report is sent only when OkHttp support is enabled; otherwise it is built and
        // discarded.
        if (SDKSupportHelper.isOkHttpEnable()) {
            LogReporter.report(TAG, event, report.toString());
        }
    }
}
