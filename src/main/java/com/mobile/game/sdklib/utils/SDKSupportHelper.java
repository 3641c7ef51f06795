package com.mobile.game.sdklib.utils;

/**
 * Which optional libraries the app was built with.
 */
public class SDKSupportHelper {

    public static boolean isOkHttpEnable() {
        try {
            // Only tests that the class is on the classpath; forName also runs its static
            // initialiser.
            Class.forName("okhttp3.OkHttpClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
