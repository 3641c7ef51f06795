/*
 * Supplies the light theme's values: drawable names for the background and close icon, plus hex
 * colour strings for the phone number, privacy text, privacy items, button text and other-login
 * text, each returned unchanged by its ThemeMode getter override.
 */
package com.umeng.uverify.umeng_uverify;

public class WhiteMode extends ThemeMode {
    /**
     * bgStr and closeImgStr hold resource names rather than colours; the other fields are #RRGGBB
     * strings.
     */
    String bgStr = "one_key_login_bg_white";
    String phoneNumberColor = "#333333";
    String privacyTextColor = "#777777";
    String privacyItemColor = "#151515";
    String buttonTextColor = "#FFFFFF";
    String otherLoginTextColor = "#404040";
    String closeImgStr = "close_black";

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
