/*
 * Sends game conversion events to Baidu's BaiduAction SDK. formatParams splits the first config
 * string into an id and a key, and preInit hands them to BaiduAction.init. init then sets the
 * activation interval and the privacy status before marking the delegate ready. onEvent ignores
 * everything until isInitSuccess is true, then maps SDK events to Baidu action names. A PAY event
 * stores the amount in payMoney and a later PAY_FINISH reports it as a purchase, so the two must
 * arrive in that order.
 */
package com.mobile.game.sdklib.baidu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.bellebex.commonlib.utils.LogUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class BaiDuDelegate extends IThirdSDKDelegate {
    public static final String TAG = "BaiDuDelegate";
    private String baiduSdkId;
    private String baiduSdkKey;
    private String payMoney;

    public BaiDuDelegate(Context context, String... otherParams) {
        super(context, otherParams);
    }

    @Override
    protected void formatParams(Context context, String... otherParams) {
        // With no config strings the id and key stay null, so isCanInit returns false and init
        // does nothing.
        if (otherParams.length == 0) {
            return;
        }
        SDKLogPrinter.print(TAG + " start formatParams....." + Arrays.toString(otherParams));
        String key = otherParams[0].trim();
        // An empty key or the literal "0" means the SDK is not configured.
        if (TextUtils.isEmpty(key) || TextUtils.equals(key, "0")) {
            return;
        }
        String splitKey = findSplitKey(key);
        // String.split treats the separator as a regular expression. The key must yield exactly
        // two parts, e.g. id 123 and key abc, or both fields stay unset.
        String[] result = key.split(splitKey);
        if (result.length != 2) { // 异常的key值，直接返回，不进行初始化
            return;
        }
        baiduSdkId = result[0];
        baiduSdkKey = result[1];
        SDKLogPrinter.print(TAG + " can init: " + isCanInit());
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " preInit params " + " id: " + baiduSdkId + " key: " + baiduSdkKey + "  isCanInit: " + isCanInit());
        try {
            BaiduAction.setPrintLog(true);
            // A null or non-numeric id throws NumberFormatException, which is caught and logged,
            // so BaiduAction.init is not called.
            BaiduAction.init(context, Long.parseLong(baiduSdkId), baiduSdkKey);
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

    }

    @Override
    public boolean isCanInit() {
        // All three checks must pass: a non-empty id, an id other than "0", and a non-empty key.
        return !TextUtils.isEmpty(baiduSdkId) && !TextUtils.equals(baiduSdkId, "0") && !TextUtils.isEmpty(baiduSdkKey);
    }

    @Override
    public void init(Context context) {
        SDKLogPrinter.print(TAG + " start init.....  " + "context---->" + context);
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        try {
            // 激活后第一次事件的时间间隔7天
            BaiduAction.setActivateInterval(context, 7);
            checkPermission(context); // 检查读取手机状态权限
            SDKLogPrinter.print(TAG + " init success.....");
            // Only reached when nothing above threw; otherwise the flag stays false and every
            // onEvent call is ignored.
            isInitSuccess = true;
        } catch (Exception ex) {
            SDKLogPrinter.print(ex.toString());
        }
    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... args) {
        if (!isInitSuccess) {
            return;
        }
        switch (event) {
            case PAY:
                // Clears any earlier pending amount first, so a PAY with no arguments cancels a
                // previous unfinished checkout.
                payMoney = "";
                if (args.length == 0) {
                    break;
                }
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(args));
                payMoney = args[0];
                addLog("INITIATE_CHECKOUT", null);
                break;
            case PAY_FINISH:
                // Without a preceding PAY that stored an amount, there is nothing to report.
                if (TextUtils.isEmpty(payMoney)) {
                    break;
                }
                SDKLogPrinter.print(TAG + " onEvent " + event + " payMoney = " + payMoney + "  args--->" + Arrays.toString(args));
                onPayEvent(payMoney);
                // Cleared so that a second PAY_FINISH for the same checkout is not reported twice.
                payMoney = "";
                break;
            case CREATE_ROLE:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                addLog("CREATE_ROLE", null);
                break;
            case REGISTER:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                addLog("REGISTER", null);
                break;
            case PAY_FINISH_BY_SERVER:
                // Server-confirmed payments must carry exactly five arguments. The amount is the
                // second one, and the stored payMoney is left untouched.
                if (args.length != 5) {
                    return;
                }
                String amount = args[1];
                if (!TextUtils.isEmpty(amount)) {
                    onPayEvent(amount);
                }
                break;
            case LOGIN:
                SDKLogPrinter.print(TAG + " onEvent " + event + "  args--->" + Arrays.toString(args));
                addLog("LOGIN", null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 检查访问手机状态权限
     *
     * @param context
     */
    private void checkPermission(Context context) {
        final String permissionName = Manifest.permission.READ_PHONE_STATE;
        int permission = ContextCompat.checkSelfPermission(context, permissionName);
        SDKLogPrinter.print(TAG + " checkPermission()--->" + permission);
        // Privacy status is set only when READ_PHONE_STATE is already granted; this class never
        // requests the permission.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }
    }

    private void onPermissionGranted() {
        BaiduAction.setPrivacyStatus(1);
    }


    private void addLog(String eventName, JSONObject properties) {
        if (properties != null) {
            SDKLogPrinter.print(TAG + " addLog: " + eventName + "  params:" + properties);
        } else {
            SDKLogPrinter.print(TAG + " addLog: " + eventName);
        }
        // Events are logged locally even before init succeeds, but they reach Baidu only
        // afterwards.
        if (!isInitSuccess) {
            return;
        }
        if (properties == null) {
            BaiduAction.logAction(eventName);
        } else {
            BaiduAction.logAction(eventName, properties);
        }
    }

    private void onPayEvent(String pay) {
        try {
            // The amount must be a whole number of yuan. "6" becomes purchase_money 600 fen, while
            // "6.5" throws, is caught and logged, and nothing is reported.
            int payYuan = Integer.parseInt(pay);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("purchase_money", payYuan * 100); //百度以分为单位
            addLog("PURCHASE", jsonObject);
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }
}
