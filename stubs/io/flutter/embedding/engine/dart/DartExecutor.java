/*
 * Stand-in for the Flutter embedding (not served). No Dart VM runs here: the engine keeps the
 * method channels, logs every call the app sends to Dart, and lets a caller play Dart.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "FlutterStub";
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartEntrypoint entrypoint;

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            Log.i(TAG, "Dart is already running " + entrypoint.dartEntrypointFunctionName + "()");
            return;
        }
        entrypoint = dartEntrypoint;
        Log.i(TAG, "executeDartEntrypoint " + dartEntrypoint.dartEntrypointFunctionName + "()");
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        // The callback is never called, unlike Flutter, where Dart's reply or notImplemented
        // reaches it.
        Log.i(TAG, "to Dart on " + channel + ": " + call);
    }

    /** Plays Dart: sends call on channel to the handler the app set, as Dart code would. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.error("no-handler", "no handler on channel " + channel, null);
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
