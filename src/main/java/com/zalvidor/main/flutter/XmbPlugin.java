/*
 * registerWith is the only way to create the plugin, since the constructor is private. It binds
 * the handler to the "xmb_plugin" channel before returning. From Dart, wechatLogin starts a WeChat
 * sign-in through the delegate given to setWechatDelegate, and every other method is answered as
 * not implemented. invokeMethod sends calls the other way.
 */
package com.zalvidor.main.flutter;

import android.app.Activity;

import com.bellebex.commonlib.utils.LogUtil;
import com.mobile.game.sdklib.wechat.WechatDelegate;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The main screen's own channel to Dart: WeChat login from Dart, and calls back to Dart.
 */
public class XmbPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "XmbPlugin";
    public static final String CHANNEL = "xmb_plugin";

    private final Activity activity;
    private final MethodChannel channel;
    private WechatDelegate wechatDelegate;
    public boolean isEmulator = false;

    private XmbPlugin(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public static XmbPlugin registerWith(Activity activity, BinaryMessenger messenger) {
        MethodChannel channel = new MethodChannel(messenger, CHANNEL);
        XmbPlugin plugin = new XmbPlugin(activity, channel);
        channel.setMethodCallHandler(plugin);
        return plugin;
    }

    public void setWechatDelegate(WechatDelegate wechatDelegate) {
        this.wechatDelegate = wechatDelegate;
    }

    /**
     * No result callback is passed, so whatever Dart answers is dropped. MethodChannel calls must
     * run on the platform's main thread.
     */
    public void invokeMethod(String method, Object arguments) {
        LogUtil.print(TAG, "invokeMethod " + method + " " + arguments);
        channel.invokeMethod(method, arguments);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("wechatLogin".equals(call.method)) {
            // The auth answer comes back through STMainActivity's WechatReceiver as
            // WechatLoginCallBack.
            wechatDelegate.init(activity, call.argument("appId"));
            wechatDelegate.signIn();
            // Dart's call completes, with no value, as soon as sign-in starts rather than when it
            // ends.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
