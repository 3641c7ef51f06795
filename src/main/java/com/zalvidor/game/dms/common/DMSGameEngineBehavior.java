/*
 * Implements the engine callbacks for the Unity-based DMS game by sending each one through
 * UnitySendMessage to the PlatformSDK GameObject, with the callback name as the method and a
 * single string argument. Payment and cloud-game start are encoded as JSON objects, and WeChat
 * auth and HTP heartbeat as '|'-joined fields. Login and account-switch results pass through
 * unparsed, and logout, exit and floating-icon clicks send an empty string. The DmsGameData given
 * at construction is read only when a cloud game starts.
 */
package com.zalvidor.game.dms.common;

import android.util.Base64;

import com.unity3d.player.UnityPlayer;
import com.zalvidor.bellebex.IGameEngineBehavior;
import com.zalvidor.bellebex.gamedata.DmsGameData;
import com.zalvidor.bellebex.gamedata.GameData;

import org.json.JSONException;
import org.json.JSONObject;

public class DMSGameEngineBehavior implements IGameEngineBehavior {

    private final DmsGameData gameData;

    public DMSGameEngineBehavior(DmsGameData gameData){
        this.gameData = gameData;
    }

    @Override
    public GameData getGameData() {
        return gameData;
    }


    /**
     * Method names are passed exactly as written, so the login family below (OnLogin,
     * OnSwitchAccount, OnLogout, OnExit) differs in case from the rest.
     */
    private void sendToUnity(String interfaceName, String data) {
        UnityPlayer.UnitySendMessage("PlatformSDK", interfaceName, data);
    }

    private void sendToUnityJson(String interfaceName,JSONObject data) {
        UnityPlayer.UnitySendMessage("PlatformSDK", interfaceName, data.toString());
    }

    @Override
    public void onPayResult(int resultCode, String response, boolean success) {

        // A failed put is only printed, and the object is still sent with whatever keys were
        // added. The success argument is not included in the message.
        JSONObject data = new JSONObject();
        try {
            data.put("result", resultCode);
            data.put("receipt", response);
        }catch (JSONException e){
            e.printStackTrace();
        }
        sendToUnityJson("onPayResult",data);
    }

    @Override
    public void onWeChatShare(boolean result) {
        // Sent as the text "true" or "false" via String.valueOf.
        sendToUnity("onWechatShare", String.valueOf(result));
    }

    @Override
    public void onWechatAuthResult(int errCode, String code) {

        // Sent as "errCode|code"; a '|' inside the code would break naive splitting on the Unity
        // side.
        sendToUnity("onWechatAuthResponse", errCode + "|"+code);
    }

    /**
     * Four fields are joined by '|'. For requestId 7, heartReq {1,2,3} and delayCount 2, the
     * message starts "7|AQID\n|2|", because Base64.DEFAULT also ends each encoded value with a
     * newline.
     */
    @Override
    public void onHTPHeartBeat(int requestId, byte[] heartReq, int delayCount, byte[] heartResp) {

        // Base64.DEFAULT appends line breaks to long output inside the '|'-separated message.
        sendToUnity("onHTPHeartBeat", requestId + "|"+Base64.encodeToString(heartReq,Base64.DEFAULT) + "|"+delayCount+"|"+Base64.encodeToString(heartResp,Base64.DEFAULT));
    }

    @Override
    public void onHTPToken(String token) {

        sendToUnity("onHTPToken", token);
    }

    @Override
    public void onStartCloudGame() {
        // Reads the five cloud fields from gameData at call time; a failed put is printed and the
        // partly filled object is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("cloudId", gameData.getCloudDeviceId());
            data.put("gameGroupDir", gameData.getGameGroupDir());
            data.put("stCookie", gameData.getCookieStr());
            data.put("packageIndex", gameData.getPackageIndex());
            data.put("tid", gameData.getTid());

        }catch (JSONException e){
            e.printStackTrace();
        }
        sendToUnityJson("onStartCloudGame",data);
    }

    @Override
    public void onClickCloudGameFloatingIconEvent() {
        sendToUnity("onClickCloudGameFloatingIcon","");
    }

    @Override
    public void onLoginResult(String loginResult){

        // Forwarded unparsed; any parsing happens on the receiving side.
        sendToUnity("OnLogin", loginResult);
    }

    @Override
    public void onSwitchAccount(String loginResult){

        sendToUnity("OnSwitchAccount", loginResult);
    }

    @Override
    public void onLogout(){
        // UnitySendMessage always takes a string argument, so an empty string is sent when there
        // is no payload.
        sendToUnity("OnLogout", "");
    }

    @Override
    public void onExit(){
        sendToUnity("OnExit", "");
    }

}
