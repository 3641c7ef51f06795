/*
 * Bridges the Flutter channel "umeng_uverify" to the login helpers. onMethodCall dispatches on the
 * method name, using the activity kept by the activity callbacks and an AccelerateLogin built by
 * init. Calls are meant to run as preInit, then init, then oneKeyLogin; oneKeyLogin answers an
 * empty string until init has run. Every answer goes through result.success, including login
 * errors, so the Dart side tells outcomes apart by the returned string.
 */
package com.umeng.uverify.umeng_uverify;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

import com.umeng.uverify.util.UmengUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class UmengUverifyPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Activity activity;
    private AccelerateLogin accelerateLogin;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "umeng_uverify");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("preInit")) {
            String appKey = call.argument("appKey");
            String umengChannel = call.argument("channel");
            String secret = call.argument("secret");
            // The stored activity serves as the context, so an activity must already be attached;
            // the call answers true whatever preInit did with the arguments.
            UmengUtil.preInit(activity, appKey, umengChannel, secret);
            result.success(true);
        } else if (call.method.equals("init")) {
            UmengUtil.init(activity);
            accelerateLogin = new AccelerateLogin(activity);
            result.success(true);
        } else if (call.method.equals("preLoginIsSuccess")) {
            // Returns UmengUtil's static flag as it stands at call time.
            result.success(UmengUtil.preLoginIsSuccess);
        } else if (call.method.equals("oneKeyLogin")) {
            // themeIndex is read as an int and handed on to UmengOneKeyLogin for the auth page
            // config.
            int themeIndex = call.argument("themeIndex");
            if (accelerateLogin != null) {
                UmengOneKeyLogin oneKeyLogin = new UmengOneKeyLogin(activity, new UmengLoginListener() {
                    @Override
                    public void onSuccess(String token) {
                        // The Flutter result is answered from the token callback, not in
                        // onMethodCall, so the Dart call stays pending until the listener reports.
                        result.success(token);
                    }

                    @Override
                    public void onFailure(String error) {
                        result.success(error);
                    }
                }, accelerateLogin.getUmVerifyHelper(), themeIndex);
                // 50000 is handed to getLoginToken as its timeout argument.
                oneKeyLogin.getLoginToken(50000);
            } else {
                result.success("");
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Only the handler is removed; the channel object and the stored activity stay.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The activity is stored here and again on reattach; the detach callbacks below leave it.
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
    }
}
