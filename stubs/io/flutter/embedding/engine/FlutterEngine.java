/*
 * Stand-in for the Flutter embedding (not served). No Dart VM runs here: the engine keeps the
 * method channels, logs every call the app sends to Dart, and lets a caller play Dart.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of added plugins, each plugin class at most once, and gives each a new binding to
 * this engine when added; it holds the attached activity, passing it to ActivityAware plugins both
 * on attach and to any plugin added while attached.
 */
public class FlutterEngine {
    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private Activity activity;

    public FlutterEngine(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FlutterStub", "FlutterEngine created " + hashCode());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return new PluginRegistry() {
            @Override
            public void add(FlutterPlugin plugin) {
                if (has(plugin.getClass())) {
                    return;
                }
                plugins.add(plugin);
                plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(applicationContext, FlutterEngine.this));
                if (activity != null && plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
                }
            }

            @Override
            public boolean has(Class<? extends FlutterPlugin> pluginClass) {
                for (FlutterPlugin plugin : plugins) {
                    if (plugin.getClass() == pluginClass) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /** Called by FlutterActivity: hands the activity to the ActivityAware plugins. */
    public void attachToActivity(Activity hostActivity) {
        activity = hostActivity;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> hostActivity);
            }
        }
    }

    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activity = null;
    }
}
