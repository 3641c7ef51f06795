package app.sdk.guard.crash.report.common.request;

import app.crash.core.CrashReportHandler;
import app.net.request.EncodedRequestTask;
import app.security.CrashLog;
import app.security.HttpClient.ResponseCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Base for Java crash reporters: an uncaught exception that shouldReport accepts is uploaded,
 * then handed on to the handler that was installed before.
 */
public abstract class BaseJavaCrashHandler {

    private static final String TAG = "BaseJavaHandler";

    private String uploadUrl = "https://crash-report.example/uploadCrashLogInfo.do";
    private String startUpUrl = "https://crash-report.example/client/api/uploadStartUpInfo.do";

    /**
     * When this returns null, no start-up request is sent.
     */
    public abstract Map<String, String> getExtraHeaders();

    /**
     * Turns the crash text into the upload form fields.
     */
    public abstract Map<String, String> buildParams(String fileData);

    /**
     * Returning false drops the crash without uploading it.
     */
    public abstract boolean shouldReport(Throwable throwable);

    public void initialize(String appId) {
        CrashLog.logInfo(TAG, "initialize " + appId);
        // Captured before it is replaced, so the earlier handler still runs after the upload.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // An Exception from shouldReport, from building the text or from the upload is logged
            // and swallowed, so it does not stop the hand-on to previous.
            try {
                if (shouldReport(throwable)) {
                    uploadCrashInfo(crashText(thread, throwable));
                }
            } catch (Exception e) {
                CrashLog.logInfo(TAG, "report failed" + e.getMessage());
            }
            // Null when no handler was installed before. The crash then ends here.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });

        // getExtraHeaders is called twice, so an implementation should return the same map both
        // times.
        if (getExtraHeaders() != null) {
            CrashReportHandler.sendStartUpInfo(TAG, getExtraHeaders(), startUpUrl);
        }
    }

    private static String crashText(Thread thread, Throwable throwable) {
        StringWriter text = new StringWriter();
        // The text is a "Thread: <name>" line followed by the stack trace as printStackTrace
        // writes it.
        text.append("Thread: ").append(thread.getName()).append('\n');
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /**
     * Uploads on a new thread and waits at most 3 s, since the process is about to end.
     */
    private void uploadCrashInfo(String crashInfo) {
        // The full crash text is also logged at info level before the upload.
        CrashLog.logInfo(crashInfo);
        CrashReportHandler.uploadAndWait(new EncodedRequestTask(buildParams(crashInfo), uploadUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CrashLog.logInfo("upload java crash info success");
            }

            @Override
            public void onFailure(int code, String error) {
                CrashLog.logError("upload java crash info failed,error code:" + code + " msg:" + error);
            }
        }));
    }

    /**
     * Read only in initialize, so it must be set before initialize to take effect.
     */
    public void setStartUpUrl(String startUpUrl) {
        this.startUpUrl = startUpUrl;
    }

    /**
     * Read when a crash is uploaded, so a change takes effect for the next crash.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
