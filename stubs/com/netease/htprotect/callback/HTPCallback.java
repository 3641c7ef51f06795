/*
 * Stand-in for NetEase HTProtect (not served), a protection library that is not present here:
 * nothing is checked (0 findings), nothing decrypted (decryption fails), and no value is made up
 * (null); each call is logged.
 */
package com.netease.htprotect.callback;

public interface HTPCallback {
    void onReceive(int code, String message);
}
