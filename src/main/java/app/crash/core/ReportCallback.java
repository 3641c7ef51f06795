/*
 * Receives a crash message and its file path; implementations may throw.
 */
package app.crash.core;

public interface ReportCallback {
    void onCrashFile(String message, String file) throws Exception;
}
