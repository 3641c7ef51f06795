/*
 * Sets up the SDK's full-screen auth page. The constructor picks a palette, and configAuthPage
 * then applies it. configAuthPage installs a click listener that handles SDK event codes and
 * registers one custom "随便看看" view that closes the page. It then passes a UI config built from the
 * palette's colors and resource names. The inherited release removes the listener and the view
 * registration again.
 */
package com.umeng.uverify.umeng_uverify;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;
import com.umeng.uverify.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FullPortDarkPageConfig extends BaseUIConfig {

    /**
     * Tag for the click and configuration logs.
     */
    private static final String TAG = "xmb";
    private final ThemeMode themeMode;

    public FullPortDarkPageConfig(Activity activity, UMVerifyHelper authHelper, int index) {
        super(activity, authHelper);
        // Index 0 selects DarkMode; any other value, such as 1 or -1, selects WhiteMode.
        if (index == 0) {
            themeMode = new DarkMode();
        } else {
            themeMode = new WhiteMode();
        }
    }

    @Override
    public void configAuthPage() {
        // 设置授权页点击事件回调
        // - 用户点击授权页事件回调
        mAuthHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String obj) {
                // code   返回码，700000(点击返回按钮)，700001(点击切换按钮)，700002(点击登录按钮)，700003(点击checkbox)，700004(点击第三方协议)
                // obj    一些点击时可能会存在的额外信息：
                // 如果 code 为 700003(点击checkbox)，这里对应的是当前CheckBox的状态
                // 如果 code 为 700004(点击第三方协议)，这里对应的是当前点击的协议名字和地址
                try {
                    // The back button's click carries no extra info; it is read as an empty object.
                    if (obj == null || obj.isEmpty()) obj = "{}";
                    // Invalid JSON or a missing key (isChecked, name, url) throws JSONException.
                    // The empty catch then swallows it, so that click does nothing further.
                    JSONObject json = new JSONObject(obj);
                    switch (code) {
                        case "700000":
                            Log.e(TAG, "点击了授权页默认返回按钮");
                            // Closes the auth page and also finishes the hosting activity, unlike
                            // the custom view below, which only closes the page.
                            mAuthHelper.quitLoginPage();
                            mActivity.finish();
                            break;
                        case "700001":
                            Log.e(TAG, "点击了授权页默认切换其他登录方式");
                            break;
                        case "700002":
                            // Only the unchecked case is handled here.
                            if (!json.getBoolean("isChecked")) {
                                // Shown through the application context kept by the base class.
                                Toast.makeText(mContext, "请先同意服务协议", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "700003":
                            boolean isChecked = json.getBoolean("isChecked");
                            Log.e(TAG, "checkbox状态变为"+isChecked);
                            break;
                        case "700004":
                            String protocolName = json.getString("name");
                            String protocolUrl = json.getString("url");
                            Log.e(TAG, "点击协议，name: " + protocolName + ", url: " + protocolUrl);
                            break;
                    }
                } catch (JSONException e) {
                }
            }
        });

        // 创建一个授权的视图
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Together with the call above, this clears earlier registrations, so after a repeated
        // configAuthPage only the view added next stays registered.
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.addAuthRegistViewConfig("随便看看", new UMAuthRegisterViewConfig.Builder()
                .setRootViewId(0)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // 关闭当前的授权界面
                        mAuthHelper.quitLoginPage();
                    }
                })
                .build());

        int screenOrientation;
        // Exactly API 26 gets BEHIND, which updateScreenSize resolves from the activity's
        // requested orientation. Every other level, 27 included, gets SENSOR_PORTRAIT.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        Log.d(TAG, "FullPortDarkPageConfig UI");

        // Some sizes pass through px2dp: privacy text 36, return icon 112 by 112, and number 56.
        // The rest, such as 20, 16, 40 and 350, go in as raw numbers. Each theme color goes
        // through Color.parseColor, which throws IllegalArgumentException on a malformed string.
        // 0xff000000 is opaque black, and 0x00000000 has alpha 0, so the navigation bars are fully
        // transparent. Image and animation arguments are resource names, not IDs.
        mAuthHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私协议》", "https://portal.example/api/ftl/protocol/privacy.html?cthemeModel=1")//设置第一条协议内容及url
                .setAppPrivacyTwo("《服务条款》", "https://portal.example/api//ftl/protocol//service.html?themeModel=1")
                .setAppPrivacyColor(Color.parseColor(themeMode.getPrivacyTextColor()), Color.parseColor(themeMode.getPrivacyItemColor()))
                .setPrivacyState(false)
                .setPrivacyTextSize(ScreenUtil.px2dp(mActivity, 36))//协议文字字体大小
                .setCheckedImgPath("checkbox_selected")
                .setUncheckedImgPath("checkbox_unselected")
                .setPrivacyMargin(40)
                .setLogBtnToastHidden(true)

                /*状态栏配置*/
                .setStatusBarColor(0xff000000)//设置状态栏颜色
                .setStatusBarUIFlag(1)
                .setStatusBarHidden(false)
                .setLightColor(false)

                /*网页导航栏配置*/
                .setWebNavTextSize(20)//协议页面标题文字的字体大小
                .setWebNavColor(0x00000000)

                /*授权页导航栏配置*/
                .setNavColor(0x00000000)
                .setNavText("")
                .setNavReturnImgPath(themeMode.getCloseImgStr())
                .setNavReturnImgHeight(ScreenUtil.px2dp(mActivity, 112))
                .setNavReturnImgWidth(ScreenUtil.px2dp(mActivity, 112))
                .setNavReturnScaleType(ImageView.ScaleType.FIT_CENTER)

                /*授权页窗口配置*/
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                .setPageBackgroundPath(themeMode.getBgStr())//背景图

                .setLogoImgPath("one_key_login_head")//APP logo图标图片路径

                .setLogBtnBackgroundPath("one_key_login_no_text_normal")//一键登录按钮背景图
                .setLogBtnText("本机号码一键登录")//一键登录按钮文案
                .setLogBtnTextColor(Color.parseColor(themeMode.getButtonTextColor()))//一键登录按钮字体颜色

                .setScreenOrientation(screenOrientation)//横竖屏方向
                .setNumberColor(Color.parseColor(themeMode.getPhoneNumberColor()))//手机号码颜色
                .setNumberSize(ScreenUtil.px2dp(mActivity,56))
                .setSloganHidden(true)

                .setSwitchAccHidden(false)
                .setSwitchAccText("其他登录方式")//"切换账号"文案
                .setSwitchAccTextSize(16)
                .setSwitchAccTextColor(Color.parseColor(themeMode.getOtherLoginTextColor()))//"切换账号"文字颜色
                .setSwitchOffsetY(350)

                .create());
    }
}
