/*
 * Stand-in for the Flutter embedding (not served). No Dart VM runs here: the engine keeps the
 * method channels, logs every call the app sends to Dart, and lets a caller play Dart.
 */
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
