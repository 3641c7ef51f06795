/*
 * Runs one-key phone login: the constructor binds an activity, a result listener and a prepared
 * UMVerifyHelper, and builds a full-portrait auth page config. getLoginToken styles the page,
 * registers a token listener and asks the helper for a token. The listener's callbacks route each
 * reported outcome through getResultWithToken, which closes the login page and hands a JSON string
 * to the listener. The UI config is released after a successful token and after every failure
 * callback.
 */
package com.umeng.uverify.umeng_uverify;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.uverify.util.UmengUtil;

import org.json.JSONObject;

public class UmengOneKeyLogin {
    private static final String TAG = "UmengOneKeyLogin";

    private final UMVerifyHelper mPhoneNumberAuthHelper;
    private UmengLoginListener loginListener;
    private final Activity mActivity;
    private final AuthPageConfigInterface mUIConfig;

    public UmengOneKeyLogin(Activity activity,
                            UmengLoginListener listener,
                            UMVerifyHelper umengverifyHelper,
                            int themeIndex) {
        mActivity = activity;
        loginListener = listener;
        mPhoneNumberAuthHelper = umengverifyHelper;

        // The screen type is fixed to full portrait here; themeIndex is only handed on to
        // BaseUIConfig.
        UmengConstant.UI_TYPE screenType = UmengConstant.UI_TYPE.FULL_PORT; //默认竖屏
        // 自定义授权页面
        mUIConfig = BaseUIConfig.init(screenType, mActivity, mPhoneNumberAuthHelper, themeIndex);
    }

    /**
     * 打印日志
     *
     * @param msg 日志信息
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 将结果返回到flutter或者SDK调用者
     *
     * @param token   token
     * @param message 消息
     * @param code    代码
     */
    public void getResultWithToken(String token, String message, String code) {
        // The login page is closed before reporting, so every reported result, success or error,
        // also dismisses the auth page.
        mPhoneNumberAuthHelper.quitLoginPage();
        if (loginListener != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("token", token);
                object.put("code", code);
                object.put("message", message);
                object.put("appKey", UmengUtil.appKey);
                loginListener.onSuccess(object.toString());
            } catch (Exception e) {
                // If building the JSON fails, the listener gets an empty string instead of a JSON
                // payload.
                loginListener.onFailure("");
            }
        }
    }

    /**
     * 获取登录token
     *
     * @param timeOutSecond 超时时间
     */
    public void getLoginToken(int timeOutSecond) {
        // The page is configured before getLoginToken below shows it.
        mUIConfig.configAuthPage();

        UMTokenResultListener mTokenListener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    final UMTokenRet tokenRet = UMTokenRet.fromJson(s); //解析token结果
                    if ("600001".equals(tokenRet.getCode())) {
                        log("唤起授权页成功：" + s);
                    }

                    // Only 600000 reports a result, with code "1" and an empty message. 600001 and
                    // unlisted codes are only logged, so the page stays open and the listener
                    // keeps waiting.
                    if ("600000".equals(tokenRet.getCode())) {
                        log("获取token成功");
                        String token = tokenRet.getToken();
                        //将token交给调用者，由调用者的服务器校验token并获取手机号码
                        getResultWithToken(token, "", "1");
                        mUIConfig.release();
                    } else if ("700003".equals(tokenRet.getCode())) { //协议未勾选
                        // The page stays open here so the user can tick the box and try again.
                        Toast.makeText(mActivity, "请先同意协议", Toast.LENGTH_SHORT).show();
                    } else {
                        log("false：" + tokenRet.getCode());
                    }
                } catch (Exception e) {
                    // A code of "-1" marks a response that could not be parsed.
                    getResultWithToken("", "一键登录异常，请选择其他登录方式", "-1");
                }
            }

            @Override
            public void onTokenFailed(String s) {
                log("获取token失败：" + s);
                try {
                    // The SDK's own code and message are forwarded, with an empty token.
                    final UMTokenRet tokenRet = UMTokenRet.fromJson(s);
                    if ("700000".equals(tokenRet.getCode())) {
                        getResultWithToken("", tokenRet.getMsg(), tokenRet.getCode());
                    } else {
                        getResultWithToken("", tokenRet.getMsg(), tokenRet.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getResultWithToken("", "一键登录异常，请选择其他登录方式", "-1");
                }
                mUIConfig.release();
            }
        };

        // The listener is set before the token request so that its callbacks reach this instance.
        mPhoneNumberAuthHelper.setAuthListener(mTokenListener);
        mPhoneNumberAuthHelper.getLoginToken(mActivity, timeOutSecond);
    }
}
