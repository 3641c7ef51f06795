/*
 * Forwards engine callbacks for one game flavor to static PlatformSDK methods: payment, WeChat
 * share and auth, HTP heartbeat and token, cloud-game start, floating-icon clicks, login, account
 * switching, logout and exit. Login and switch-account results arrive as JSON strings, which are
 * parsed here and routed by platformName to either a quick2-specific or a common PlatformSDK entry
 * point. The STGameData held from construction is the only state, and only a cloud-game start
 * reads it. Every forward except logout and exit runs inside a try block that logs any Exception
 * through logException, so callers never see a failed forward.
 */
package com.zalvidor.game.common;

import com.bellebex.commonlib.utils.LogUtil;
import com.zalvidor.bellebex.IGameEngineBehavior;
import com.zalvidor.bellebex.PlatformSDK;
import com.zalvidor.bellebex.gamedata.GameData;
import com.zalvidor.bellebex.gamedata.STGameData;

import org.json.JSONObject;

public class STGameEngineBehavior implements IGameEngineBehavior {
    /**
     * Held by reference, so onStartCloudGame reads whatever values it contains at call time, not
     * at construction.
     */
    private final STGameData gameData;

    public STGameEngineBehavior(STGameData gameData){
        this.gameData = gameData;
    }

    @Override
    public GameData getGameData() {
        return gameData;
    }

    @Override
    public void onPayResult(int result, String receipt, boolean success) {
        try {
            // The success flag is not forwarded; only the result code and receipt reach
            // PlatformSDK.
            PlatformSDK.onPayResult(result,receipt);
        } catch (Exception e){
            logException("onPayResult()",e);
        }
    }

    @Override
    public void onWeChatShare(boolean result) {
        try {
            PlatformSDK.onWeChatShare(result);
        } catch (Exception e){
            logException("onWeChatShare()",e);
        }
    }

    @Override
    public void onWechatAuthResult(int errCode, String code) {
        try {
            PlatformSDK.onWechatAuthResult(errCode, code);
        } catch (Exception e){
            logException("onWechatAuthResult()",e);
        }
    }

    @Override
    public void onHTPHeartBeat(int requestId, byte[] heartReq, int delayCount, byte[] heartResp) {
        try {
            PlatformSDK.onHTPHeartBeat(requestId,
                    heartReq,
                    delayCount,
                    heartResp);
        } catch (Exception e){
            logException("onHTPHeartBeat()",e);
        }
    }

    @Override
    public void onHTPToken(String token) {
        try {
            PlatformSDK.onHTPToken(token);
        } catch (Exception e){
            logException("onHTPToken()",e);
        }
    }

    @Override
    public void onStartCloudGame() {
        try {
            // PlatformSDK receives these five values by position, so reordering the getters
            // changes which value lands in which parameter.
            PlatformSDK.onStartCloudGame(gameData.getCloudDeviceId(),gameData.getGameGroupDir(),
                    gameData.getCookieStr(),
                    gameData.getPackageIndex(),
                    gameData.getTid());
        } catch (Exception e){
            logException("onStartCloudGame()",e);
        }
    }

    @Override
    public void onClickCloudGameFloatingIconEvent() {
        try {
            PlatformSDK.onClickCloudGameFloatingIcon();
        }catch (Exception e){
            logException("onClickCloudGameFloatingIcon()",e);
        }
    }


    @Override
    public void onLoginResult(String loginResult){
        LogUtil.print("onLoginSuccess: " + loginResult);
        try {
            // Each getString throws when its key is absent, and all seven keys are read before any
            // dispatch. One missing field therefore skips the PlatformSDK call entirely, and only
            // the log remains.
            JSONObject json = new JSONObject(loginResult);
            String userId = json.getString("userID");
            String success = json.getString("success");
            String appId = json.getString("appID");
            String userName = json.getString("userName");
            String userToken = json.getString("userToken");
            String platformName = json.getString("platformName");
            String error = json.getString("error");

            // Only the exact string "1" counts as success:
            // {"success":"1","platformName":"quick2",...} calls onQuickLogin with true, while
            // "true" or "0" gives false. The two targets take appId and userName in different
            // positions, and only the common one receives platformName.
            if (platformName.equals("quick2")){
                PlatformSDK.onQuickLogin(success.equals("1"),userId, userName, userToken, appId,  error);
            }else {
                PlatformSDK.onCommonLogin(success.equals("1"), userId, appId, userName, userToken, platformName, error);
            }
        }catch (Exception e){
            logException("onLoginResult",e);
        }
    }

    /**
     * Same payload format as onLoginResult.
     */
    @Override
    public void onSwitchAccount(String loginResult){
        LogUtil.print("STGameEngine","onSwitchAccount: " + loginResult);
        try {
            JSONObject json = new JSONObject(loginResult);
            String userId = json.getString("userID");
            String success = json.getString("success");
            String appId = json.getString("appID");
            String userName = json.getString("userName");
            String userToken = json.getString("userToken");
            String platformName = json.getString("platformName");
            String error = json.getString("error");
            if (platformName.equals("quick2")){
                // For quick2 the current session is logged out before the switch result is
                // reported, so PlatformSDK sees logout and then switch; the other path does no
                // logout.
                PlatformSDK.onLogout();
                PlatformSDK.onQuickSwitchAccount(success.equals("1"),userId, userName, userToken, appId, error);
            } else {
                PlatformSDK.onSwitchAccount(success.equals("1"), userId, userName, userToken, appId, error);
            }
        }catch (Exception e){
            logException("onSwitchAccount",e);
        }
    }

    @Override
    public void onLogout(){
        // This call and the one in onExit are not in a try block, so an exception from PlatformSDK
        // propagates to the caller instead of being logged.
        PlatformSDK.onLogout();
    }

    @Override
    public void onExit(){ PlatformSDK.onExit(); }

    /**
     * Writes the same "Cannot find Native method" text for any exception type, followed by the
     * exception's toString; no stack trace is printed.
     */
    private void logException(String method, Exception e) {
        LogUtil.print("Cannot find Native method: " + method);
        LogUtil.print(e.toString());
    }

}
