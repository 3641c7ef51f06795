/*
 * Base type for auth-page palettes, with seven string getters. Its private fields are never
 * assigned here, so each getter returns null unless a subclass overrides it, as DarkMode does for
 * all seven.
 */
package com.umeng.uverify.umeng_uverify;

public abstract class ThemeMode {
    // 背景
    private String bgStr;
    private String phoneNumberColor;
    private String privacyTextColor;
    private String privacyItemColor;
    private String buttonTextColor;
    private String otherLoginTextColor;
    private String closeImgStr;

    public String getBgStr() {
        return bgStr;
    }

    public String getPhoneNumberColor() {
        return phoneNumberColor;
    }

    public String getPrivacyTextColor() {
        return privacyTextColor;
    }

    public String getPrivacyItemColor() {
        return privacyItemColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getOtherLoginTextColor() {
        return otherLoginTextColor;
    }

    public String getCloseImgStr() {
        return closeImgStr;
    }
}
