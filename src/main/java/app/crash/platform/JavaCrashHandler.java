/*
 * Configures Java crash reporting. init stores the context and identifiers, then calls
 * BaseJavaCrashHandler.initialize with appId. buildParams later turns a crash file's data into
 * request parameters tagged "java" from those stored values. shouldReport filters out throwables
 * whose top stack frames come from either listed package prefix, and getExtraHeaders supplies no
 * headers.
 */
package app.crash.platform;

import app.device.DeviceInfo;
import app.sdk.guard.crash.params.CrashReportParams;
import app.sdk.guard.crash.report.common.request.BaseJavaCrashHandler;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class JavaCrashHandler extends BaseJavaCrashHandler {

    private static final String[] IGNORED_PACKAGE_PREFIXES = {
            "com.netease.mobsec.xs.",
            "com.netease.htprotect."
    };

    private String productId;
    private String deviceId;
    private String appVersion;

    private String appKey;
    private long timestamp;
    private Context context;

    @Override
    public Map<String, String> getExtraHeaders() {
        return null;
    }


    @Override
    public Map<String, String> buildParams(String fileData) {
        return CrashReportParams.create(context,fileData,"java",productId,appKey,deviceId,appVersion,timestamp);
    }

    /**
     * init must run before buildParams, which reads these fields; timestamp is passed through
     * unchanged.
     */
    public void init(Context context, String appId, String productId, String appKey,long timestamp) {

        this.context = context;
        this.deviceId = DeviceInfo.getAppName(context);
        this.appVersion = DeviceInfo.getPackageName(context);
        this.productId = productId;
        this.appKey = appKey;
        this.timestamp = timestamp;
        super.initialize(appId);
    }

    /**
     * 判断是否是由自家SDK引发的异常
     *
     * @return 栈顶前5帧中含有自家SDK的类时返回false，否则返回true
     */
    @Override
    public boolean shouldReport(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        if (elements == null || elements.length == 0) {
            return true;
        }
        // Only the top five frames are checked: a throwable with 12 frames whose only matching
        // frame is the sixth is still reported.
        int limit = Math.min(elements.length, 5);

        for (int i = 0; i < limit; i++) {
            StackTraceElement element = elements[i];

            if (element == null) {
                continue;
            }

            String clazz = element.getClassName();

            if (TextUtils.isEmpty(clazz)) {
                continue;
            }

            for (String prefix : IGNORED_PACKAGE_PREFIXES) {
                // This is a substring match, so a prefix anywhere in the class name counts, not
                // only at its start.
                if (clazz.contains(prefix)) {
                    return false;
                }
            }
        }
        return true;
    }

}
