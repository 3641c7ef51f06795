/*
 * Stand-in for NetEase HTProtect (not served), a protection library that is not present here:
 * nothing is checked (0 findings), nothing decrypted (decryption fails), and no value is made up
 * (null); each call is logged.
 */
package com.netease.htprotect;

public class HTProtectConfig {
}
