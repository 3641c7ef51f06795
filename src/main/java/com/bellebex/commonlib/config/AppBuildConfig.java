/*
 * Groups hand-set build settings as public static non-final fields that any code can read or
 * reassign; the ad parameter strings and two keys start empty.
 */
package com.bellebex.commonlib.config;

/**
 * 手动需要配置的
 */
public class AppBuildConfig {
    public static String gameInfoId = "13";
    public static boolean hiddenSplashScreen = false;
    public static String umengChannel = "0";
    public static String openInstallKey = "";
    public static String umengKey = "";

    //广告参数区域
    public static String ucParams = "";
    public static String baiduParams = "";
    public static String bytedanceParams = "";
    public static String kuaishouParams = "";
    public static String dmpParams = "";
}
