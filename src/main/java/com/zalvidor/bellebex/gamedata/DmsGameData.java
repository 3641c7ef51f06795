/*
 * Fills the shared GameData fields, plus a version name and a hook type, from a launch Intent. A
 * few values come as plain extras, and the rest come from one JSON string in the jsonData extra.
 * Missing JSON keys fall back to defaults, but JSON that fails to parse aborts init with a
 * RuntimeException. The result is logged through toString.
 */
package com.zalvidor.bellebex.gamedata;

import android.content.Intent;

import com.bellebex.commonlib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DmsGameData extends GameData {
    private static final String TAG = "DmsGameData";
    protected String showVerName = "";
    /**
     * These hide GameData's fields of the same name: init writes these copies and the overridden
     * getters below return them, while GameData's own copies stay empty.
     */
    protected String productKey = "";
    protected String productCode = "";
    protected int hookType = 0;

    @Override
    public void init(Intent intent) {
        if (intent == null) {
            return;
        }
        // getStringExtra returns null for an absent extra, so these fields can become null and
        // replace the empty-string defaults.
        deviceId = intent.getStringExtra("deviceId");
        isEmulator = intent.getBooleanExtra("isEmulator", false);
        productCode = intent.getStringExtra("productCode");
        productKey = intent.getStringExtra("productKey");
        appId = intent.getStringExtra("appId");
        try {
            String jsonData = intent.getStringExtra("jsonData");
            JSONObject jsonObject = new JSONObject(jsonData);
            wxAppId = jsonObject.optString("wxAppId", "");
            agentId = jsonObject.optString("agentId", "");
            accountInfo = jsonObject.optString("accountInfo", "");
            stPoint = jsonObject.optString("stPoint", "");
            showVerName = jsonObject.optString("showVerName", "");
            hookType = jsonObject.optInt("hookType", 0);
            // Defaults to 0 here rather than GameData's -1, so a missing cloudDeviceId key yields
            // 0.
            cloudDeviceId = jsonObject.optInt("cloudDeviceId", 0);
            cloudApi = jsonObject.optString("cloudApi", "");
            gameGroupDir = jsonObject.optString("gameGroupDir", "");
            cookieStr = jsonObject.optString("cookie", "");
            packageIndex = jsonObject.optInt("packageIndex", 0);
            tid = jsonObject.optInt("tid", 0);
            supportCloudGame = jsonObject.optBoolean("serverSupportCloudGame", false);
        } catch (JSONException e) {
            LogUtil.print(TAG, "InitData Error :" + e);
            throw new RuntimeException(e);
        }
        LogUtil.print(TAG, toString());
    }

    public String getShowVerName() {
        return showVerName;
    }

    @Override
    public String getProductKey() {
        return productKey;
    }

    @Override
    public String getProductCode() {
        return productCode;
    }

    public int getHookType() {
        return hookType;
    }

    @Override
    public String toString() {
        // accountInfo is printed under the label userInfo; cookieStr, appId and several cloud
        // fields are left out.
        return "DmsGameData{" +
                "showVerName='" + showVerName + '\'' +
                ", productKey='" + productKey + '\'' +
                ", productCode='" + productCode + '\'' +
                ", hookType=" + hookType +
                ", userInfo='" + accountInfo + '\'' +
                ", stPoint='" + stPoint + '\'' +
                ", agentId='" + agentId + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", isEmulator=" + isEmulator +
                ", cloudDeviceId=" + cloudDeviceId +
                ", deviceId=" + deviceId +
                '}';
    }
}
