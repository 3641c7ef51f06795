/*
 * Configures native crash reporting on CrashReportHandler, tagging each upload "ndk" with the
 * values stored by init. isIgnored passes a file only if some line is a stack frame from the
 * library named by NDK_LIB_NAME, so the base class deletes all other files without sending them.
 */
package app.crash.platform;

import app.device.DeviceInfo;
import app.sdk.guard.crash.params.CrashReportParams;
import app.crash.core.CrashReportHandler;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NdkCrashHandler extends CrashReportHandler {

    private static final String NDK_LIB_NAME = "libNetHTProtect.so";
    /**
     * Matches optional spaces, "#", the whole word "pc" followed by a space, and the library name
     * later on the same line.
     */
    private static final Pattern NATIVE_CRASH_PATTERN = Pattern.compile("^\\s*#.*\\bpc\\b .*libNetHTProtect\\.so.*");


    private String productId;
    private String deviceId;
    private String appVersion;

    private String appKey;
    private long startTime;
    private Context context;

    @Override
    public Map<String, String> getExtraHeaders() {
        return null;
    }


    @Override
    public Map<String, String> buildParams(String fileData) {
        return CrashReportParams.create(context,fileData,"ndk",productId,appKey,deviceId,appVersion,startTime);
    }

    /**
     * Fields are set before super.initialize, because initialize uploads stored files at once and
     * buildParams reads these fields.
     */
    public void init(Context context, String crashDir, String nativeLibDir, String productId, String appKey,long startTime) {

        this.context = context;
        this.deviceId = DeviceInfo.getAppName(context);
        this.appVersion = DeviceInfo.getPackageName(context);
        this.productId = productId;
        this.appKey = appKey;
        this.startTime = startTime;
        super.initialize(crashDir,nativeLibDir);
    }

    @Override
    public boolean isIgnored(String crashInfo) {
        if (TextUtils.isEmpty(crashInfo)) {
            return true;
        }
        String[] lines = crashInfo.split("\n");
        // split drops trailing empty strings, so input made only of newlines, such as "\n\n",
        // gives zero lines.
        if (lines.length == 0) {
            // 数据量为0需要被过滤
            return true;
        }
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains(NDK_LIB_NAME)) {
                Matcher matcher = NATIVE_CRASH_PATTERN.matcher(line);
                if (matcher.find()) {
                    return false;
                }
            }
        }
        // 没有关键字，不需上传
        return true;
    }

}
