/*
 * Stand-in for UMVerify, the carrier one-key sign-in (not served), a sign-in service: it answers as
 * on a device with no carrier sign-in (the environment check and every token request fail, as the
 * JSON its listeners parse); only a test's own call may make it hand out a token.
 */
package com.umeng.umverify.view;

import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UMVerify's class keeps each setting in its own field, read back through getters; this stub has
 * no getters and keeps only the values map, which no page ever applies.
 */
public class UMAuthUIConfig {
    /** Every setting the app made, by name, as the page would apply it. */
    public final Map<String, Object> values;

    private UMAuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("appPrivacyOne", name + " " + url);
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("appPrivacyTwo", name + " " + url);
            return this;
        }

        public Builder setAppPrivacyColor(int base, int item) {
            // Stored as one text, not as the two ints UMVerify keeps: base 0xFF333333 and item
            // 0xFF0000FF become "#FF333333 #FF0000FF". The log button, number and switch-account
            // colors below are stored the same way, while the status bar, nav and web nav colors
            // stay ints.
            values.put("appPrivacyColor", String.format("#%08X #%08X", base, item));
            return this;
        }

        public Builder setPrivacyState(boolean v) {
            values.put("privacyState", v);
            return this;
        }

        public Builder setPrivacyTextSize(int v) {
            values.put("privacyTextSize", v);
            return this;
        }

        public Builder setCheckedImgPath(String v) {
            values.put("checkedImgPath", v);
            return this;
        }

        public Builder setUncheckedImgPath(String v) {
            values.put("uncheckedImgPath", v);
            return this;
        }

        public Builder setPrivacyMargin(int v) {
            values.put("privacyMargin", v);
            return this;
        }

        public Builder setLogBtnToastHidden(boolean v) {
            values.put("logBtnToastHidden", v);
            return this;
        }

        public Builder setStatusBarColor(int v) {
            values.put("statusBarColor", v);
            return this;
        }

        public Builder setStatusBarUIFlag(int v) {
            values.put("statusBarUIFlag", v);
            return this;
        }

        public Builder setStatusBarHidden(boolean v) {
            values.put("statusBarHidden", v);
            return this;
        }

        public Builder setLightColor(boolean v) {
            values.put("lightColor", v);
            return this;
        }

        public Builder setWebNavTextSize(int v) {
            values.put("webNavTextSize", v);
            return this;
        }

        public Builder setWebNavColor(int v) {
            values.put("webNavColor", v);
            return this;
        }

        public Builder setNavColor(int v) {
            values.put("navColor", v);
            return this;
        }

        public Builder setNavText(String v) {
            values.put("navText", v);
            return this;
        }

        public Builder setNavReturnImgPath(String v) {
            values.put("navReturnImgPath", v);
            return this;
        }

        public Builder setNavReturnImgHeight(int v) {
            values.put("navReturnImgHeight", v);
            return this;
        }

        public Builder setNavReturnImgWidth(int v) {
            values.put("navReturnImgWidth", v);
            return this;
        }

        public Builder setNavReturnScaleType(ImageView.ScaleType v) {
            values.put("navReturnScaleType", v);
            return this;
        }

        /**
         * The in and out names are joined with a space into one entry rather than kept as two
         * settings; the privacy settings above join name and url the same way.
         */
        public Builder setAuthPageActIn(String in, String out) {
            values.put("authPageActIn", in + " " + out);
            return this;
        }

        public Builder setAuthPageActOut(String in, String out) {
            values.put("authPageActOut", in + " " + out);
            return this;
        }

        public Builder setVendorPrivacyPrefix(String v) {
            values.put("vendorPrivacyPrefix", v);
            return this;
        }

        public Builder setVendorPrivacySuffix(String v) {
            values.put("vendorPrivacySuffix", v);
            return this;
        }

        public Builder setPageBackgroundPath(String v) {
            values.put("pageBackgroundPath", v);
            return this;
        }

        public Builder setLogoImgPath(String v) {
            values.put("logoImgPath", v);
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v) {
            values.put("logBtnBackgroundPath", v);
            return this;
        }

        public Builder setLogBtnText(String v) {
            values.put("logBtnText", v);
            return this;
        }

        public Builder setLogBtnTextColor(int v) {
            values.put("logBtnTextColor", String.format("#%08X", v));
            return this;
        }

        public Builder setScreenOrientation(int v) {
            values.put("screenOrientation", v);
            return this;
        }

        public Builder setNumberColor(int v) {
            values.put("numberColor", String.format("#%08X", v));
            return this;
        }

        public Builder setNumberSize(int v) {
            values.put("numberSize", v);
            return this;
        }

        public Builder setSloganHidden(boolean v) {
            values.put("sloganHidden", v);
            return this;
        }

        public Builder setSwitchAccHidden(boolean v) {
            values.put("switchAccHidden", v);
            return this;
        }

        public Builder setSwitchAccText(String v) {
            values.put("switchAccText", v);
            return this;
        }

        public Builder setSwitchAccTextSize(int v) {
            values.put("switchAccTextSize", v);
            return this;
        }

        public Builder setSwitchAccTextColor(int v) {
            values.put("switchAccTextColor", String.format("#%08X", v));
            return this;
        }

        public Builder setSwitchOffsetY(int v) {
            values.put("switchOffsetY", v);
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(values);
        }
    }
}
