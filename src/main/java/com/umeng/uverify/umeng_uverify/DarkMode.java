/*
 * Dark palette for the auth page. Each getter returns this class's own field, so the ThemeMode
 * fields stay unused. Colors are hex strings that FullPortDarkPageConfig passes to
 * Color.parseColor. bgStr and closeImgStr are resource names handed to the SDK.
 */
package com.umeng.uverify.umeng_uverify;

public class DarkMode extends ThemeMode {
    // 背景
    String bgStr = "one_key_login_bg_black";
    String phoneNumberColor = "#F0F0F0";
    String privacyTextColor = "#979797";
    String privacyItemColor = "#FFFFFF";
    String buttonTextColor = "#000000";
    String otherLoginTextColor = "#E8E8E8";
    /**
     * Resource name given to setNavReturnImgPath.
     */
    String closeImgStr = "close_white";

    @Override
    public String getBgStr() {
        return bgStr;
    }

    @Override
    public String getPhoneNumberColor() {
        return phoneNumberColor;
    }

    @Override
    public String getPrivacyTextColor() {
        return privacyTextColor;
    }

    @Override
    public String getPrivacyItemColor() {
        return privacyItemColor;
    }

    @Override
    public String getButtonTextColor() {
        return buttonTextColor;
    }

    @Override
    public String getOtherLoginTextColor() {
        return otherLoginTextColor;
    }

    @Override
    public String getCloseImgStr() {
        return closeImgStr;
    }
}
