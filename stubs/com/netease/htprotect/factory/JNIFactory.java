/*
 * Stand-in for NetEase HTProtect (not served), a protection library that is not present here:
 * nothing is checked (0 findings), nothing decrypted (decryption fails), and no value is made up
 * (null); each call is logged.
 */
package com.netease.htprotect.factory;

import android.content.Context;
import android.util.Log;

import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.HTPCallback;

public class JNIFactory {
    private static final JNIFactory INSTANCE = new JNIFactory();

    public static JNIFactory OooO00o() {
        return INSTANCE;
    }

    private static void log(String call) {
        Log.i("HTProtectStub", call + ": not present");
    }

    public int t76euy9fu8bv485zh(String config, String path, String data1, String data2, String data3, int flag, String data4) {
        log("check " + path);
        return 0;
    }

    public byte[] e3aa07afb863c1kva(byte[] data) {
        log("decrypt " + data.length + " bytes");
        throw new IllegalStateException("HTProtect is not present: nothing decrypted");
    }

    public String w3facf96be4b4fd19(int id, String text) {
        log("decode " + id);
        return null;
    }

    public String d8f5300ec791da421(String text, int index) {
        log("decode at " + index);
        return null;
    }

    public void f190da6241bff18bf() {
        log("init");
    }

    public void hccd63688a790ca65(Context context, String config, HTPCallback callback, HTProtectConfig protectConfig) {
        log("start protection");
    }

    public void u233ace17d63ca9e(boolean flag1, int flag2, int flag3, int flag4, int flag5, int flag6) {
        log("configure");
    }

    public byte[] aebd1811194e82d9(String data) {
        log("load data");
        return null;
    }

    public byte[] r25d273c7ad4065c1(String data, int size, boolean flag) {
        log("read block");
        return null;
    }

    public byte[] r25d273c7ad4065c3(byte[] data, int size1, int size2, boolean flag1, int type, boolean flag2) {
        log("process block");
        return null;
    }

    public String d0f149b4da6ec477(int id, String text) {
        log("string " + id);
        return null;
    }

    public String r316e12523620efb7(String text, int index) {
        log("string at " + index);
        return null;
    }

    public String e9edd62242ad7aecf(String text, int index) {
        log("fetch string at " + index);
        return null;
    }
}
