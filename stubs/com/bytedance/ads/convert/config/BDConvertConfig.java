/*
 * Stand-in for the ByteDance AppConvert SDK, not served: its configuration.
 */
package com.bytedance.ads.convert.config;

/**
 * In this stub only autoSendLaunchEvent and oaidCallback are read, by BDConvert.init; the other
 * flags change nothing.
 */
public class BDConvertConfig {
    public interface OaidCallback {
        String getOaid();
    }

    public boolean autoSendLaunchEvent;
    public boolean enableLog;
    public boolean playSessionEnable;
    public boolean enableOAID;
    public OaidCallback oaidCallback;

    public void setAutoSendLaunchEvent(boolean value) {
        autoSendLaunchEvent = value;
    }

    public void setEnableLog(boolean value) {
        enableLog = value;
    }

    public void setPlaySessionEnable(boolean value) {
        playSessionEnable = value;
    }

    public void setEnableOAID(boolean value) {
        enableOAID = value;
    }

    public void setCustomOaidCallback(OaidCallback callback) {
        oaidCallback = callback;
    }
}
