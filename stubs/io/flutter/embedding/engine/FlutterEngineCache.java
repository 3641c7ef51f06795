/*
 * Stand-in for the Flutter embedding (not served). No Dart VM runs here: the engine keeps the
 * method channels, logs every call the app sends to Dart, and lets a caller play Dart.
 */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public boolean contains(String engineId) {
        return engines.containsKey(engineId);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        // A null engine is stored here, unlike Flutter, which removes the id.
        engines.put(engineId, engine);
    }
}
