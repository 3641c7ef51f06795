/*
 * Starts the one-tap login SDK as soon as an instance is built. The constructor gets the helper
 * with a token listener, turns SDK logging off, sets the key from UmengUtil.secret and starts the
 * environment check. When that check answers with code 600024, a number pre-fetch runs. Its
 * outcome is written to the static flag UmengUtil.preLoginIsSuccess, which other code reads.
 */
package com.umeng.uverify.umeng_uverify;

import android.app.Activity;
import android.util.Log;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.uverify.util.UmengUtil;

public class AccelerateLogin {
    private static final String TAG = "AccelerateLogin";
    /**
     * Passed to the SDK as the context for getInstance.
     */
    private final Activity mActivity;
    /**
     * Set by sdkInit; getUmVerifyHelper hands this same instance to the page configuration code.
     */
    private UMVerifyHelper umVerifyHelper;

    public AccelerateLogin(Activity activity) {
        this.mActivity = activity;
        // Calling sdkInit here means construction itself begins the asynchronous environment
        // check.
        sdkInit();
    }

    public UMVerifyHelper getUmVerifyHelper(){
        return this.umVerifyHelper;
    }

    /**
     * 初始化一键登录SDK
     */
    public void sdkInit() {
        // This listener is registered with getInstance and receives the result of
        // checkEnvAvailable below.
        UMTokenResultListener mAlicomAuthListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    log("checkEnvAvailable Success:" + s);
                    // A parse failure, or an exception from starting the pre-fetch, is caught
                    // below and only printed. The pre-fetch flag then keeps whatever value it had.
                    final UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    // 环境检查通过后进行预取号
                    if ("600024".equals(tokenRet.getCode())) {
                        // The timeout is 5 * 1000 = 5000. Any other success code skips the
                        // pre-fetch.
                        accelerateLoginPage(5 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onTokenFailed(String s) {
                log("checkEnvAvailable Failed：" + s);
            }
        };
        // 获取SDK实例
        umVerifyHelper = UMVerifyHelper.getInstance(this.mActivity, mAlicomAuthListener);
        // 关闭日志输出
        umVerifyHelper.setLoggerEnable(false);
        // 设置SDK密钥信息
        umVerifyHelper.setAuthSDKInfo(UmengUtil.secret);
        // 检查终端环境是否支持一键登录
        umVerifyHelper.checkEnvAvailable(2);
    }

    /**
     * 一键登录预取号
     */
    public void accelerateLoginPage(int timeout) {
        // Each call overwrites the shared flag with the latest outcome. A failure after an earlier
        // success resets it to false.
        umVerifyHelper.accelerateLoginPage(timeout, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                // 预取号成功
                log("预取号成功: " + vendor);
                UmengUtil.preLoginIsSuccess = true;
            }

            @Override
            public void onTokenFailed(String vendor, String ret ) {
                // 预取号失败
                log("预取号失败：" + vendor);
                UmengUtil.preLoginIsSuccess = false;
            }
        });
    }

    /**
     * Debug-level output under the AccelerateLogin tag.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
