/*
 * Hooks for each project: binding a service, the cloud-game dialog and floating icon, the
 * cloud-game start view, and the token-login policy. PlatformSDK passes its stored Activity and
 * the engine's current GameData into these methods.
 */
package com.zalvidor.bellebex;

import android.app.Activity;

import com.bellebex.commonlib.interfaces.ICallBack;
import com.zalvidor.bellebex.gamedata.GameData;

public interface IProjectBehavior {
    void bindAIDLService(Activity activity);

    void unBindAIDLService(Activity activity);

    void initCloudGameManager(Activity activity, IGameEngineBehavior engineBehavior);

    void closeCloudGameDialog(Activity activity, GameData gameData);

    boolean canShowCloudFloatingIcon();

    void showCloudGameFloatingIcon(Activity activity, GameData gameData, ICallBack onClickAction);

    boolean isShowCloudGameFloatView();

    void dismissCloudGameFloatingIcon();

    void showCloudGameResultMessage(Activity activity, String data);

    int getCloudDeviceId(GameData gameData);

    String getCloudGameUrl(GameData gameData);

    // 发起云游戏
    void showStartCloudGameView(Activity activity, boolean useGPU, String data);

    /**
     * PlatformSDK.useTokenLoginFailureIsOpenLoginGUI returns this value unchanged to the game.
     */
    boolean useTokenLoginFailureIsOpenLoginGUI();
}
