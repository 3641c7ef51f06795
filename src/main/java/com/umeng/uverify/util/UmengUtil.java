package com.umeng.uverify.util;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Holds SDK state in static fields; it is shared by the plugin and by the login result JSON, which
 * includes appKey.
 */
public class UmengUtil {
    /**
     * 是否可以使用一键登录
     */
    public static boolean canUseOneKeyLogin = false;
    /**
     * 预加速 执行情况
     */
    public static boolean preLoginIsSuccess = false;

    public static String appKey = "";
    public static String secret = "";
    public static String channel = "";

    /**
     * 初始化预加速 umeng sdk
     *
     * @param context 上下文
     * @param appKey  appKey
     * @param channel 渠道
     * @param secret  secret
     */
    public static void preInit(Context context, String appKey, String channel, String secret) {
        // Empty credentials leave canUseOneKeyLogin false, so a later init does nothing; null
        // values throw here.
        if (appKey.isEmpty() || secret.isEmpty()) {
            return;
        }
        canUseOneKeyLogin = true;
        UmengUtil.appKey = appKey;
        UmengUtil.channel = channel;
        UmengUtil.secret = secret;
        // Must be called before UMConfigure.preInit for the setting to apply to this startup.
        UMConfigure.setProcessEvent(true);
        UMConfigure.preInit(context, appKey, channel);
    }


    /**
     * 初始化 umeng sdk
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Skipped unless preInit ran with a non-empty appKey and secret.
        if (!canUseOneKeyLogin) {
            return;
        }
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
