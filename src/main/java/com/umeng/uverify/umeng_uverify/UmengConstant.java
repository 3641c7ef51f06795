package com.umeng.uverify.umeng_uverify;

/**
 * Constants of the one-key login plugin.
 */
public class UmengConstant {

    /**
     * The authorisation page's layouts; the plugin uses the full-screen portrait one.
     */
    public enum UI_TYPE {
        /**
         * The sole value, so a switch on UI_TYPE has just this one case.
         */
        FULL_PORT
    }
}
