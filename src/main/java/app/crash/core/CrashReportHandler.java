/*
 * Uploads crash log files to a configurable URL and deletes each file only after the server
 * reports success. initialize must run first. It sets the crash directory on the shared
 * CrashFileManager, passes that directory and reportCallback to NativeHandler, optionally sends
 * start-up info, and then queues every stored crash file on a small pool. Files reported later
 * through reportCallback go through uploadCrashInfo, which waits at most three seconds. Subclasses
 * supply parameters and headers, and may filter files through isIgnored so that ignored files are
 * deleted unsent.
 */
package app.crash.core;

import app.security.CrashLog;
import app.security.HttpClient.ResponseCallback;
import app.net.request.CrashFileManager;
import app.net.request.EncodedRequestTask;
import app.net.request.RequestTask;

import com.netease.htprotect.necrash.nis.crashreport.NativeHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CrashReportHandler {

    private static final String TAG = "BaseNdkHandler";

    /**
     * Defaults that the setters replace. initialize reads startUpUrl once, so a later
     * setStartUpUrl does not change the request it already sent. uploadUrl is read when each task
     * is created, so setUploadUrl affects only tasks built after it.
     */
    private String uploadUrl = "https://crash-report.example/uploadCrashLogInfo.do";
    private String startUpUrl = "https://crash-report.example/client/api/uploadStartUpInfo.do";

    private CrashFileManager fileManager;

    public abstract Map<String, String> buildParams(String fileData);

    public abstract Map<String, String> getExtraHeaders();

    /**
     * The default keeps every file. Returning true makes both upload paths delete the file instead
     * of sending it.
     */
    public boolean isIgnored(String crashInfo) {
        return false;
    }

    /**
     * Handles crash files reported after start-up; any exception is logged here, so none is thrown
     * back to the caller of onCrashFile.
     */
    private final ReportCallback reportCallback = new ReportCallback() {
        @Override
        public void onCrashFile(String crashLog, String path) {
            try {
                uploadCrashInfo(path);
            } catch (Exception e) {
                CrashLog.logInfo(TAG, "report failed" + e.getMessage());
            }
        }
    };

    /**
     * fileManager is assigned first because both reportCallback and checkAndReportCrashes read it.
     */
    public void initialize(String crashDir, String nativeLibDir) {
        fileManager = CrashFileManager.getInstance();
        fileManager.setCrashDir(crashDir);

        NativeHandler.OooO0O0().OooO00o(crashDir, nativeLibDir, reportCallback);

        // The request is sent only when a subclass returns headers; NdkCrashHandler returns null,
        // so for it this step is skipped.
        if (getExtraHeaders() != null) {
            sendStartUpInfo(TAG, getExtraHeaders(), startUpUrl);
        }

        // 上传本地储存的Crash日志
        checkAndReportCrashes();
    }

    public void flushNativeReports() {
        NativeHandler.OooO0O0().OooO0o0();
    }

    public static CrashFileManager getFileManager(CrashReportHandler crashReportHandler) {
        return crashReportHandler.fileManager;
    }

    private void checkAndReportCrashes() {
        CrashLog.logInfo("check and report crash info");
        File[] files = fileManager.listCrashFiles();
        if (files.length > 0) {
            // Because the core size is 0, idle threads end after 5 seconds. At most 5 tasks run
            // and 10 wait; DiscardPolicy drops any further task silently. A dropped file is not
            // deleted, since deletion happens only in onSuccess, so it is tried again on the next
            // initialize.
            final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 5, 5,
                    TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10),
                    Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
            for (File file : files) {
                try {
                    String crashInfo = fileManager.readFile(file.getAbsolutePath());
                    if (isIgnored(crashInfo)) {
                        fileManager.deleteFile(file.getAbsolutePath());
                    } else {
                        CrashLog.logInfo(crashInfo);
                        executor.execute(createUploadTask(crashInfo, file.getAbsolutePath()));
                    }
                } catch (UnsupportedEncodingException e) {
                    CrashLog.logInfo(TAG, "logInfo encode error");
                }
            }
        }
    }

    private EncodedRequestTask createUploadTask(String crashLog, String path) throws UnsupportedEncodingException {
        return new EncodedRequestTask(buildParams(crashLog), uploadUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CrashLog.logInfo("upload crash info success" + path);
                // Deleting only on success keeps files whose upload failed for the next
                // checkAndReportCrashes run.
                getFileManager(CrashReportHandler.this).deleteFile(path);
            }

            @Override
            public void onFailure(int code, String error) {
                CrashLog.logError("upload crash info failed,error code:" + code + " msg:" + error);
            }
        });
    }

    /**
     * Reads the crash file at path and uploads it. The upload runs on a new thread so that the wait
     * in uploadAndWait can be bounded.
     */
    public void uploadCrashInfo(String path) throws UnsupportedEncodingException {
        String crashInfo = fileManager.readFile(path);
        if (isIgnored(crashInfo)) {
            fileManager.deleteFile(path);
        } else {
            CrashLog.logInfo(crashInfo);
            uploadAndWait(createUploadTask(crashInfo, path));
        }

    }

    /**
     * Sends the start-up request on its own thread so that it does not block initialization; tag
     * names the reporter in the log.
     */
    public static void sendStartUpInfo(String tag, Map<String, String> headers, String startUpUrl) {
        new Thread(new RequestTask(headers, startUpUrl, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CrashLog.logError(tag, "start success");
            }

            @Override
            public void onFailure(int code, String error) {
                CrashLog.logError(tag, "start error" + error);
            }
        })).start();
    }

    /**
     * Runs the upload on a new thread so that the wait can be bounded.
     */
    public static void uploadAndWait(Runnable upload) {
        Thread thread = new Thread(upload);
        thread.start();

        // 最多等待上传3秒
        try {
            // join returns after 3000 ms even if the upload is still running. The thread is not
            // stopped and may still delete the file afterwards.
            thread.join(3000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            CrashLog.logError("quick upload isInterrupted");
        }
    }


    public void setStartUpUrl(String startUpUrl) {
        this.startUpUrl = startUpUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
