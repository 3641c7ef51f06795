/*
 * Implements the project hooks for cloud gaming and service binding by delegating to the
 * CloudGameManager singleton and to the AidlServiceManager given at construction.
 * initCloudGameManager hands the singleton its activity and start listener, so it has to run
 * before the dialog and floating-view methods. Calls that change the UI are posted to the
 * activity's UI thread and skipped when the activity is null. The dismiss-icon and query methods
 * call the singleton directly on the caller's thread.
 */
package com.mobile.game.core;

import android.app.Activity;

import com.bellebex.commonlib.interfaces.ICallBack;
import com.zalvidor.service.AidlServiceManager;
import com.zalvidor.bellebex.IGameEngineBehavior;
import com.zalvidor.bellebex.IProjectBehavior;
import com.zalvidor.bellebex.cloudgame.CloudGameManager;
import com.zalvidor.bellebex.cloudgame.StartCloudGameListener;
import com.zalvidor.bellebex.gamedata.GameData;

public class XmbProjectBehavior implements IProjectBehavior {
    AidlServiceManager aidlServiceManager;

    public XmbProjectBehavior(AidlServiceManager aidlServiceManager) {
        this.aidlServiceManager = aidlServiceManager;
    }
    @Override
    public void initCloudGameManager(Activity activity, IGameEngineBehavior engineBehavior) {
        CloudGameManager.getInstance().setActivity(activity);
        // The listener forwards the manager's start event back to the engine, which is how a
        // cloud-game launch reaches engineBehavior.
        CloudGameManager.getInstance().setListener(new StartCloudGameListener() {
            @Override
            public void onStart() {
                engineBehavior.onStartCloudGame();
            }
        });
        // At init the tip dialog is shown for every id except -1.
        if (engineBehavior.getGameData().getCloudDeviceId() != -1) {
            CloudGameManager.getInstance().showTipDialog();
        }
    }

    @Override
    public void closeCloudGameDialog(Activity activity, GameData gameData) {
        // Any negative id returns early here, a wider test than the != -1 check used in
        // initCloudGameManager.
        if (gameData.getCloudDeviceId() < 0) return;



        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloudGameManager.getInstance().dismissTipDialog();
                }
            });
        }
    }

    @Override
    public void showCloudGameFloatingIcon(Activity activity, GameData gameData, ICallBack callBack) {
        // Returns only when both conditions hold; for example, id -1 with cloud support still
        // shows the icon, and so does id 5 without support.
        if (gameData.getCloudDeviceId() == -1 && !gameData.isSupportCloudGame()) return;

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloudGameManager.getInstance().showFloatingView(callBack);
                }
            });
        }
    }

    @Override
    public void showCloudGameResultMessage(Activity activity, String result) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloudGameManager.getInstance().showResult(result);
                }
            });
        }
    }

    @Override
    public void showStartCloudGameView(Activity activity, boolean isUse, String errMsg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloudGameManager.getInstance().showStartView(isUse, errMsg);
                }
            });
        }
    }

    @Override
    public int getCloudDeviceId(GameData gameData) {
        return gameData.getCloudDeviceId();
    }

    @Override
    public boolean isShowCloudGameFloatView() {
        return CloudGameManager.getInstance().isShowCloudGameFloatView();
    }

    @Override
    public void dismissCloudGameFloatingIcon() {
        CloudGameManager.getInstance().dismissFloatingView();
    }

    @Override
    public String getCloudGameUrl(GameData gameData) {
        return gameData.getCloudApi();
    }

    @Override
    public void bindAIDLService(Activity activity) {
        aidlServiceManager.bindService(activity);
    }

    @Override
    public void unBindAIDLService(Activity activity) {
        aidlServiceManager.unbindService(activity);
    }

    @Override
    public boolean canShowCloudFloatingIcon() {
        return true;
    }

    @Override
    public boolean useTokenLoginFailureIsOpenLoginGUI() {
        return true;
    }
}
