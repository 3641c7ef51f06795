/*
 * Holds fixed build flags and an identifier string as compile-time constants.
 */
package app.config;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String packageName = "com.netease.htprotect.necrash";
    public static final String buildType = "release";
}
