/*
 * Fills GameData from a launch Intent, reading the jsonData JSON more strictly than DmsGameData
 * does. The keys soPath, wxAppId, agentId and stPoint are required, and the other keys are read
 * only when present. A failure in the JSON part is logged and swallowed rather than thrown, so
 * fields not reached keep their defaults.
 */
package com.zalvidor.bellebex.gamedata;

import android.content.Intent;

import com.bellebex.commonlib.utils.LogUtil;

import org.json.JSONObject;

public class STGameData extends GameData {
    private static final String TAG = "STGameData";
    /**
     * Read from the required soPath key; stays empty if parsing fails before reaching it.
     */
    protected String soPath = "";

    @Override
    public void init(Intent intent) {
        if (intent == null) {
            return;
        }
        // Absent extras yield null here, overwriting the empty defaults.
        deviceId = intent.getStringExtra("deviceId");
        isEmulator = intent.getBooleanExtra("isEmulator", false);
        productCode = intent.getStringExtra("productCode");
        productKey = intent.getStringExtra("productKey");
        appId = intent.getStringExtra("appId");
        try {
            String jsonData = intent.getStringExtra("jsonData");
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws on a missing key, so fields are set in order up to the first
            // missing required key. With stPoint absent, soPath, wxAppId and agentId are kept,
            // while stPoint and all optional keys stay at their defaults.
            soPath = jsonObject.getString("soPath");
            wxAppId = jsonObject.getString("wxAppId");
            agentId = jsonObject.getString("agentId");
            stPoint = jsonObject.getString("stPoint");
            // Optional keys are guarded by has(), so their absence keeps GameData's defaults, e.g.
            // cloudDeviceId stays -1.
            if (jsonObject.has("accountInfo")) {
                accountInfo = jsonObject.getString("accountInfo");
            }
            if (jsonObject.has("cloudDeviceId")) {
                cloudDeviceId = jsonObject.getInt("cloudDeviceId");
            }
            if (jsonObject.has("gameGroupDir")) {
                gameGroupDir = jsonObject.getString("gameGroupDir");
            }
            if (jsonObject.has("cookie")) {
                cookieStr = jsonObject.getString("cookie");
            }
            if (jsonObject.has("packageIndex")) {
                packageIndex = jsonObject.getInt("packageIndex");
            }
            if (jsonObject.has("tid")) {
                tid = jsonObject.getInt("tid");
            }
            if (jsonObject.has("serverSupportCloudGame")) {
                supportCloudGame = jsonObject.getBoolean("serverSupportCloudGame");
            }
            if (jsonObject.has("cloudApi")) {
                cloudApi = jsonObject.getString("cloudApi");
            }
        } catch (Exception e) {
            LogUtil.print(TAG, "InitData Error :" + e);
        }
        LogUtil.print(TAG, toString());
    }

    public String getSoPath() {
        return soPath;
    }

    @Override
    public String toString() {
        return "STGameData{" +
                "soPath='" + soPath + '\'' +
                ", accountInfo='" + accountInfo + '\'' +
                ", stPoint='" + stPoint + '\'' +
                ", agentId='" + agentId + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", isEmulator=" + isEmulator +
                ", cloudApi='" + cloudApi + '\'' +
                ", cloudDeviceId=" + cloudDeviceId +
                ", tid=" + tid +
                ", supportCloudGame=" + supportCloudGame +
                ", packageIndex=" + packageIndex +
                ", gameGroupDir='" + gameGroupDir + '\'' +
                // the cookie is a session secret and this string is logged
                ", cookieStr='" + (cookieStr == null || cookieStr.isEmpty() ? "" : "***") + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", productKey='" + productKey + '\'' +
                ", productCode='" + productCode + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}
