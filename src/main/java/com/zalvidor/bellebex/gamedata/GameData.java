/*
 * Holds the game's launch parameters as protected fields with getters. Subclasses fill them in
 * init from the launching Intent, while the base init does nothing and leaves every default in
 * place. Fields default to empty or zero, except cloudDeviceId, which starts at -1.
 */
package com.zalvidor.bellebex.gamedata;

import android.content.Intent;

public class GameData {
    protected String accountInfo = "";
    protected String stPoint = "";
    protected String agentId = "";
    protected String wxAppId = "";
    protected boolean isEmulator = false;
    protected String cloudApi = "";
    protected int cloudDeviceId = -1;
    protected int tid = 0;
    protected boolean supportCloudGame = false;
    protected int packageIndex = 0;
    protected String gameGroupDir = "";
    protected String cookieStr = "";
    protected String deviceId = "";
    protected String productKey = "";
    protected String productCode = "";
    protected String appId = "";

    public String getAccountInfo() {
        return accountInfo;
    }

    public String getStPoint() {
        return stPoint;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getGameGroupDir() {
        return gameGroupDir;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public int getCloudDeviceId() {
        return cloudDeviceId;
    }

    public String getCloudApi() {
        return cloudApi;
    }

    public int getPackageIndex() {
        return packageIndex;
    }

    public int getTid() {
        return tid;
    }

    public boolean isSupportCloudGame() {
        return supportCloudGame;
    }

    /**
     * Fills wxAppId only while it is still null or empty, so a value from the launch data wins:
     * with "" a call sets it, with "abc" the call is ignored.
     */
    public void setWxAppId(String wxAppId) {
        if (this.wxAppId == null || this.wxAppId.isEmpty()) {
            this.wxAppId = wxAppId;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAppId() {
        return appId;
    }

    public void init(Intent intent) {

    }
}
