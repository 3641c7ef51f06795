/*
 * Reports device and app facts (supported ABIs, app label, package name, native library directory,
 * whether the current process runs under an isolated uid) and keeps a user id in two independent
 * stores. One store is a SharedPreferences entry written by saveUserId and read by getSavedUserId.
 * The other is a private file that getOrCreateUserId reads, or creates with a random id when it is
 * empty or missing. Neither path reads the other store. Methods that touch the Context catch any
 * exception and return an empty string or do nothing instead of throwing.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceInfo {
    private static final String prefsName = "necrash_info";
    private static final String userIdKey = "userid";
    private static final String idFileName = ".CMDatsetRequireXGame530c.dat";
    /**
     * An Android uid is the user number times 100000 plus the app id, so the remainder drops the
     * user part, e.g. uid 1099050 gives app id 99050.
     */
    private static int toAppId(int uid) {
        return uid % 100000;
    }

    public static String getSupportedAbis() {
        // The ABIs come in the platform's preference order, giving a string such as
        // "arm64-v8a,armeabi-v7a".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null) return "";
            // loadLabel returns a CharSequence, which may be a resource label rather than a plain
            // String, hence toString.
            return info.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveUserId(Context context, String userId) {
        try {
            // apply writes in the background and reports no error, so a failed save goes unnoticed
            // by the caller.
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit()
                    .putString(userIdKey, userId)
                    .apply();
        } catch (Exception e) {
        }
    }

    public static String getNativeLibraryDir(Context context) {
        try {
            return context.getApplicationInfo().nativeLibraryDir;
        } catch (Exception e) {
            return "";
        }
    }

    private static void writeIdFile(Context context, String id) {
        try {
            // MODE_PRIVATE replaces any existing file content rather than appending to it.
            FileOutputStream fos = context.openFileOutput(idFileName, Context.MODE_PRIVATE);
            fos.write(id.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    public static boolean isCurrentProcessIsolated() {
        return isIsolatedUid(Process.myUid());
    }

    // App ids 99000-99999 are isolated processes, 90000-98999 app zygote isolated processes.
    private static boolean isIsolatedUid(int uid) {
        int appId = toAppId(uid);
        // Together the two ranges cover 90000 to 99999, e.g. uid 10099500 gives app id 99500 and
        // returns true.
        return (appId >= 99000 && appId <= 99999) || (appId >= 90000 && appId <= 98999);
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSavedUserId(Context context) {
        try {
            SharedPreferences sp =
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A missing key and any exception both end up returning an empty string.
            if (sp.contains(userIdKey)) return sp.getString(userIdKey, "");
        } catch (Exception e) {
        }
        return "";
    }

    private static String readIdFile(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fis = context.openFileInput(idFileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) sb.append(line);
            br.close();
            isr.close();
            fis.close();
        } catch (Exception e) {
        }
        // A missing file throws FileNotFoundException, which is swallowed, so the result is an
        // empty string.
        return sb.toString();
    }

    public static String getOrCreateUserId(Context context) {
        try {
            String fromFile = readIdFile(context);
            if (!TextUtils.isEmpty(fromFile)) return fromFile;
            // A UUID string is 36 characters with four hyphens, so the id is 32 hex characters.
            String newId = UUID.randomUUID().toString().replace("-", "");
            // If this write fails, the file stays empty and the next call makes and returns a
            // different id.
            writeIdFile(context, newId);
            return newId;
        } catch (Exception e) {
            return "";
        }
    }
}
