/*
 * Stand-in for the GDT (Tencent ads) action SDK, not served: the privacy controller the app hands
 * in.
 */
package com.qq.gdt.action;

public abstract class PrivateController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }
}
