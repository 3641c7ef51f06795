/*
 * Bridges to a separately packaged bootstrap class that is looked up by name through reflection,
 * so this library still runs when that class is absent. The class is resolved once when this class
 * is initialized. Every wrapper first checks isAvailable, then looks up a static method by name
 * and parameter types and invokes it with a null receiver. Missing methods and exceptions thrown
 * by the target are caught and logged, and the wrapper then returns nothing, null or false instead
 * of propagating them.
 */
package com.bellebex.commonlib;

import android.util.Log;

import java.lang.reflect.Method;

public class BootstrapReflector {

    private static final String TAG = "BootstrapReflector";
    /**
     * Null when the lookup failed; it is written only by the static initializer, so availability
     * is fixed once the class is loaded.
     */
    private static Class<?> sBootstrapClass;

    // Static initializer to find the class once when this class is loaded.
    static {
        try {
            sBootstrapClass = Class.forName("com.zalvidor.bellebex.Boostrap");
            Log.d(TAG, "Boostrap class loaded successfully.");
        } catch (ClassNotFoundException e) {
            sBootstrapClass = null;
            Log.e(TAG, "Boostrap class not found. All calls will be skipped.", e);
        }
    }

    /**
     * Checks if the Boostrap class was found and is available for use.
     * @return true if the class is available, false otherwise.
     */
    public static boolean isAvailable() {
        return sBootstrapClass != null;
    }

    public static void InitNativeLibBeforeUnityPlay(String path, boolean isUnpackedNativeLibs) {
        if (!isAvailable()) return;
        try {
            // Find the static method InitNativeLibBeforeUnityPlay(String, boolean)
            Method method = sBootstrapClass.getMethod("InitNativeLibBeforeUnityPlay", String.class, boolean.class);
            // Any failure here, including an exception thrown inside the target and wrapped by
            // invoke, lands in the catch below.
            method.invoke(null, path, isUnpackedNativeLibs); // null for static method
            Log.d(TAG, "Invoked InitNativeLibBeforeUnityPlay with path: " + path);
        } catch (Exception e) {
            Log.e(TAG, "Failed to invoke InitNativeLibBeforeUnityPlay via reflection", e);
        }
    }

    /**
     * 获取架构ABI，失败时返回null
     */
    public static String get_arch_abi() {
        if (!isAvailable()) return null;
        try {
            // The Method is looked up again on every call; no Method object is cached.
            Method method = sBootstrapClass.getMethod("get_arch_abi");
            return (String) method.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to invoke get_arch_abi via reflection", e);
            return null;
        }
    }

    public static void use_data_dir(String dataDirPath) {
        if (!isAvailable()) return;
        try {
            Method method = sBootstrapClass.getMethod("use_data_dir", String.class);
            method.invoke(null, dataDirPath);
            Log.d(TAG, "Invoked use_data_dir with dataDir: " + dataDirPath);
        } catch (Exception e) {
            Log.e(TAG, "Failed to invoke use_data_dir via reflection", e);
        }
    }

    /**
     * 检测是否为新安装的apk，失败时返回false
     */
    public static boolean check_newapk(String abi) {
        if (!isAvailable()) return false;
        try {
            Method method = sBootstrapClass.getMethod("check_newapk", String.class);
            // The cast unboxes the result, so a null or non-Boolean return throws inside the try
            // and is reported as false.
            return (boolean) method.invoke(null, abi);
        } catch (Exception e) {
            Log.e(TAG, "Failed to invoke check_newapk via reflection", e);
            return false;
        }
    }
}
