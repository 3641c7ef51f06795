/*
 * Sets up Tencent Bugly crash reporting from an app id and an optional version taken from the
 * config strings. It then forwards channel, version and custom user data to CrashReport. Events
 * are ignored until init has run with a non-empty app id.
 */
package com.mobile.game.sdklib.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;

public class BuglyDelegate extends IThirdSDKDelegate {
    public static final String TAG = "BuglyDelegate";

    private String appId;
    private String version;

    public BuglyDelegate(Context context, String... otherKeys) {
        super(context, otherKeys);
    }

    @Override
    protected void formatParams(Context context, String... otherKeys) {
        SDKLogPrinter.print(TAG + " start formatParams......" + Arrays.toString(otherKeys));
        // The first string is the Bugly app id and the optional second one is the app version;
        // missing entries leave the fields null.
        if (otherKeys.length > 0) {
            appId = otherKeys[0].trim();
        }

        if (otherKeys.length > 1) {
            version = otherKeys[1].trim();
        }
    }

    @Override
    protected void preInit(Context context) {
        SDKLogPrinter.print(TAG + " start preInit appId:" + appId + "\t" + "version:" + version);
    }

    @Override
    public boolean isCanInit() {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public void init(Context context) {
        if (!isCanInit() || isInitSuccess) {
            return;
        }
        Log.d(TAG, "bugly init " + appId);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(context.getPackageName());
        if (!TextUtils.isEmpty(version)) {
            strategy.setAppVersion(version);
        }
        CrashReport.initCrashReport(context, appId, false, strategy);
        // Set right after initCrashReport, so a second init call returns early.
        isInitSuccess = true;
    }

    @Override
    public void onEvent(Context context, SDKEvent type, String... moreArgs) {

        if (!isInitSuccess) {
            return;
        }

        SDKLogPrinter.print(TAG + " onEvent " + type + "  args--->" + Arrays.toString(moreArgs));
        switch (type) {
            // Both events share one path: the first argument sets the channel, and an optional
            // second one overrides the app version.
            case BUGLY_SET_DATA:
            case BUGLY_SET_CHANNEL:
                if (moreArgs.length > 0) {
                    CrashReport.setAppChannel(context, moreArgs[0]);
                }
                if (moreArgs.length > 1) {
                    CrashReport.setAppVersion(context, moreArgs[1]);
                }
                break;
            case BUGLY_TEST_CRASH:
                // Throws a test crash on purpose, to check that reports reach Bugly.
                CrashReport.testJavaCrash();
                break;
            case SET_CUSTOME_DATA:
                // Needs a key and a value. With fewer than two arguments nothing is stored, and
                // any extra arguments are ignored.
                if (moreArgs.length > 1) {
                    CrashReport.putUserData(context, moreArgs[0], moreArgs[1]);
                }
                break;
            default:
                break;
        }
    }
}
