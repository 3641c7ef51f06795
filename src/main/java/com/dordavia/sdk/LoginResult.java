/*
 * Holds a login outcome as strings that default to empty, and renders it as JSON with a success
 * flag derived from whether a user id is set.
 */
package com.dordavia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult
{
	private String aid = "";
	private String sid = "";
	private String uid = "";
	private String name = "";
	private String token = "";
	private String custom = "";
	private String error="";
	
	public String getAid() {
		return aid;
	}
	public String getCustom() {
		return custom;
	}
	public String getError() {
		return error;
	}
	public String getName() {
		return name;
	}
	public String getSid() {
		return sid;
	}
	public String getToken() {
		return token;
	}
	public String getUid() {
		return uid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setCustom(String custom) {
		this.custom = custom;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Example: uid "" gives success "0", and any non-empty uid gives "1" whatever error
			// holds.
			jsonObject.put("success", uid.isEmpty()?"0":"1");
			jsonObject.put("userID", uid);
			jsonObject.put("appID", aid);
			jsonObject.put("userName", name);
			jsonObject.put("userToken", token);
			// Reads PLAT from PyzSDK's config, so PyzSDK.init must have run first. A missing key
			// yields null, and JSONObject.put with a null value leaves the key out.
			jsonObject.put("platformName", PyzSDK.getInstance().getSDKParams().getString("PLAT"));
			jsonObject.put("error", error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
