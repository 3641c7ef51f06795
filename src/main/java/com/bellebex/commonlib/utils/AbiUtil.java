/*
 * Derives the ABI name from the last folder of the app's native library directory, and falls back
 * to the device's first supported ABI when that name is not recognised.
 */
package com.bellebex.commonlib.utils;

import android.content.Context;

/**
 * Which ABI the APK's native libraries were installed for, e.g. "arm64-v8a".
 */
public class AbiUtil {
    private static final String TAG = "AbiUtil";

    public static String getApkLoadAbiTypeString(Context context) {
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        String abi = "";
        if (nativeLibraryDir != null) {
            String dirName = new java.io.File(nativeLibraryDir).getName();
            // For example, a directory ending in arm64 gives "arm64-v8a". x86 and x86_64 already
            // match their ABI names. Any other name leaves abi empty for the fallback.
            switch (dirName) {
                case "arm64":
                    abi = "arm64-v8a";
                    break;
                case "arm":
                    abi = "armeabi-v7a";
                    break;
                case "x86":
                case "x86_64":
                    abi = dirName;
                    break;
                default:
                    break;
            }
        }
        // SUPPORTED_ABIS is ordered by preference, so its first entry is the primary ABI. With an
        // empty array the result stays empty.
        if (abi.isEmpty() && android.os.Build.SUPPORTED_ABIS.length > 0) {
            abi = android.os.Build.SUPPORTED_ABIS[0];
        }
        LogUtil.print(TAG, "apk load abi: " + abi);
        return abi;
    }
}
