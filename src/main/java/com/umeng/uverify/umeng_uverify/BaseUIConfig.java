/*
 * Shared base for auth-page configurations. It keeps the hosting activity, its application context
 * and the SDK helper. The static init factory picks the concrete configuration from a UI type.
 * updateScreenSize converts the screen size to dp and swaps width and height for landscape.
 * release undoes the listener and custom-view registrations a subclass made on the helper.
 */
package com.umeng.uverify.umeng_uverify;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.uverify.util.ScreenUtil;

public abstract class BaseUIConfig implements AuthPageConfigInterface{
    public int mScreenWidthDp;
    public int mScreenHeightDp;
    public UMVerifyHelper mAuthHelper;
    public Context mContext;
    public Activity mActivity;

    /**
     * Only FULL_PORT is mapped. Any other type returns null, so callers must check the result
     * before calling configAuthPage.
     */
    public static AuthPageConfigInterface init(UmengConstant.UI_TYPE ui_type, Activity activity, UMVerifyHelper authHelper, int themeIndex) {
        switch (ui_type) {
            case FULL_PORT:
                return new FullPortDarkPageConfig(activity, authHelper, themeIndex);
            default:
                return null;
        }
    }

    public BaseUIConfig(Activity activity, UMVerifyHelper authHelper) {
        this.mActivity = activity;
        // The application context is used for screen metrics and for toasts raised by subclasses.
        this.mContext = activity.getApplicationContext();
        this.mAuthHelper = authHelper;
    }

    /**
     * Writes mScreenWidthDp and mScreenHeightDp. An explicit orientation overrides the display's
     * real rotation. For example, SCREEN_ORIENTATION_SENSOR_LANDSCAPE forces ROTATION_90, so the
     * width takes the height value even while the device is held upright.
     */
    protected void updateScreenSize(int orientation) {
        int screenHeightDp = ScreenUtil.px2dp(mContext, ScreenUtil.getPhoneHeightPixels(mContext));
        int screenWidthDp = ScreenUtil.px2dp(mContext, ScreenUtil.getPhoneWidthPixels(mContext));

        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // 未指定方向时取 Activity 请求的方向
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND){
            // If the requested orientation is in neither family below, such as UNSPECIFIED, the
            // real display rotation decides.
            orientation = mActivity.getRequestedOrientation();
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || orientation ==ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE){
            rotation = Surface.ROTATION_90;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT){
            // Portrait is mapped to ROTATION_180, which falls into the same unswapped branch as
            // ROTATION_0.
            rotation = Surface.ROTATION_180;
        }

        switch (rotation) {
            case Surface.ROTATION_0:
                //竖屏，正常的
            case Surface.ROTATION_180:
                //竖屏、倒的
                mScreenWidthDp = screenWidthDp;
                mScreenHeightDp = screenHeightDp;
                break;
            case Surface.ROTATION_90:
                //横屏，逆时针90度
            case Surface.ROTATION_270:
                //横屏、顺时针90度
                mScreenWidthDp = screenHeightDp;
                mScreenHeightDp = screenWidthDp;
                break;
            // Display rotation only takes the four values above. On any other value the fields
            // keep their earlier values, 0 before the first call.
            default:
                break;
        }
    }

    @Override
    public void release() {
        mAuthHelper.setAuthListener(null);
        mAuthHelper.setUIClickListener(null);
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removeAuthRegisterXmlConfig();
    }

    @Override
    public void onResume() {

    }
}
