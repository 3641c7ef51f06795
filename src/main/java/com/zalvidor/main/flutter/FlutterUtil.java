/*
 * buildFlutterEngine creates an engine with every generated plugin registered and stores it under
 * ENGINE_ID. The other two methods look it up there. Building again puts the new engine under the
 * same id, replacing the cached one.
 */
package com.zalvidor.main.flutter;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

/**
 * The main screen's Flutter engine, built ahead at application start and cached.
 */
public class FlutterUtil {
    public static final String ENGINE_ID = "bellebex_engine_id";

    public static void buildFlutterEngine(Context context) {
        FlutterEngine flutterEngine = new FlutterEngine(context);
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine);
    }

    public static boolean hasCachedEngine() {
        return FlutterEngineCache.getInstance().contains(ENGINE_ID);
    }

    public static FlutterEngine getCachedEngine() {
        // Returns null when buildFlutterEngine has not run in this process.
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }
}
