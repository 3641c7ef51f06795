/*
 * Adds the app's two plugins to the given engine's plugin registry. FlutterUtil.buildFlutterEngine
 * runs this for its cached engine.
 */
package io.flutter.plugins;

import com.mobile.flutterutil.FlutterUtilPlugin;
import com.umeng.uverify.umeng_uverify.UmengUverifyPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plugins, found by name by GeneratedPluginRegister.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterUtilPlugin());
        flutterEngine.getPlugins().add(new UmengUverifyPlugin());
    }
}
