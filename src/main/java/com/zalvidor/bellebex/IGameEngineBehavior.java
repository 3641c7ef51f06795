/*
 * Callbacks that PlatformSDK forwards PyzSDK login, account-switch, logout, exit and payment
 * results to. getGameData supplies the device, account and cloud-game values that PlatformSDK
 * reads back.
 */
package com.zalvidor.bellebex;

import com.zalvidor.bellebex.gamedata.GameData;

public interface IGameEngineBehavior {
    void onLoginResult(String loginResult);

    void onSwitchAccount(String result);

    void onLogout();

    void onExit();

    void onPayResult(int callbackType, String message, boolean success);

    void onWechatAuthResult(int errCode, String code);

    void onWeChatShare(boolean success);

    void onHTPHeartBeat(int command, byte[] token, int tokenLen, byte[] result);

    void onHTPToken(String token);

    GameData getGameData();

    void onStartCloudGame();

    void onClickCloudGameFloatingIconEvent();
}
