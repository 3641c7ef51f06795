/*
 * Installs an APK for a given download URL. It reuses a copy already in external storage when one
 * exists under a name built from the URL, version id and app id. Otherwise it hands the URL to
 * AppUpdateUtil to download, passing the folder and that same name.
 */
package com.zalvidor.main.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bellebex.commonlib.utils.AppUpdateUtil;
import com.bellebex.commonlib.utils.ApplicationUtil;
import com.bellebex.commonlib.utils.LogUtil;

import java.io.File;

public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";
    private Context context;
    private static final AppUpdateManager ourInstance = new AppUpdateManager();

    public static AppUpdateManager getInstance() {
        return ourInstance;
    }

    private AppUpdateManager() {
    }

    public void setContext(Context c) {
        context = c;
    }

    public void updateApp(final Activity activity, final String url, final int versionId, final int appId) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                path += "/bellebex/";
                int start = url.lastIndexOf('/');
                int end = url.lastIndexOf('.');
                if (end < start) {
                    end = url.length();
                }
                String apkname = url.substring(start + 1, end) + "_st_" + versionId + "_" + appId + ".apk";
                path += apkname;
                LogUtil.print(TAG, path);
                File file = new File(path);
                if (file.exists()) {
                    LogUtil.print(TAG, "apk file exist, only install");
                    // The authority must match a FileProvider declared in the manifest as
                    // packageName + ".provider", or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(activity,
                            activity.getApplicationContext().getPackageName() + ".provider", file);
                    ApplicationUtil.installApk(activity, uri);
                } else {
                    LogUtil.print(TAG, "download apk from server");
                    AppUpdateUtil.downLoadAPK(activity, url, "bellebex/", apkname);
                }
            }
        });
    }
}
