/*
 * Stand-in for the game's native-library loader (its native code is not in this repo). It loads
 * nothing: each call is printed with its arguments.
 */
package com.zalvidor.bellebex;

import android.os.Build;
import android.util.Log;

public class Boostrap {
    private static final String TAG = "BoostrapStub";

    public static void InitNativeLibBeforeUnityPlay(String dataDir, boolean isUnpackedNativeLibs) {
        Log.i(TAG, "InitNativeLibBeforeUnityPlay(" + dataDir + ", " + isUnpackedNativeLibs + ")");
    }

    public static String get_arch_abi() {
        Log.i(TAG, "get_arch_abi()");
        return Build.SUPPORTED_ABIS[0];
    }

    public static void use_data_dir(String dataDir) {
        Log.i(TAG, "use_data_dir(" + dataDir + ")");
    }

    public static boolean check_newapk(String abi) {
        Log.i(TAG, "check_newapk(" + abi + ")");
        return false;
    }
}
