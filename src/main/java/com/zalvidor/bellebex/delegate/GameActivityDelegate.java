/*
 * Bridges one game Activity's lifecycle to the SDK layers it uses: the host activity forwards each
 * callback here, and most methods pass it on to SDKManager, PyzSDK, the permission helpers or the
 * navigation bar. onCreate wires everything up in a set order: the WeChat and battery receivers,
 * the notch query, PlatformSDK state and an EventBus subscription. onDestroy tears the same pieces
 * down. Results reach the engine through IGameEngineBehavior, either from the WeChat listener or
 * from the three EventBus handlers, which run on the main thread. State shared with the rest of
 * the game lives in PlatformSDK's static fields.
 */
package com.zalvidor.bellebex.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;

import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.event.YidunHeartBeatEvent;
import com.mobile.game.sdklib.event.YidunTokenEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.IWechatListener;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.mobile.game.sdklib.wechat.WechatReceiver;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.bellebex.commonlib.permission.PermissionActionHelper;
import com.bellebex.commonlib.permission.PermissionUtil;
import com.bellebex.commonlib.utils.LogUtil;
import com.bellebex.commonlib.utils.NavigationBar;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.zalvidor.bellebex.IGameEngineBehavior;
import com.zalvidor.bellebex.PlatformSDK;
import com.zalvidor.bellebex.gamedata.DmsGameData;
import com.zalvidor.bellebex.gamedata.GameData;
import com.zalvidor.bellebex.receiver.BatteryReceiver;
import com.zalvidor.bellebex.receiver.IBatteryListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivityDelegate {
    private static final String TAG = "GameActivityDelegate";
    /**
     * Bundle key recording whether the cloud-game floating icon was showing; onSaveInstanceState
     * writes it and onCreate reads it back to show the icon again after the activity is recreated.
     */
    private static final String CLOUD_GAME_FLOAT_KEY = "CLOUD_GAME_FLOAT_KEY";
    private final Activity activity;
    private final IGameEngineBehavior engineBehavior;
    /**
     * Checked by the heartbeat and token handlers on each event; until it returns true those
     * events are dropped, not buffered.
     */
    private final GameEngineStateProvider engineStateProvider;
    private BatteryReceiver batteryReceiver;
    private WechatReceiver wxReceiver;
    private WechatDelegate wechatDelegate;
    /**
     * Assigned only in onCreate; onResume and onWindowFocusChanged use it without a null check, so
     * they depend on onCreate having run first.
     */
    private NavigationBar navigationBar;

    public GameActivityDelegate(Activity activity,
                                IGameEngineBehavior engineBehavior,
                                GameEngineStateProvider engineStateProvider) {
        this.activity = activity;
        this.engineBehavior = engineBehavior;
        this.engineStateProvider = engineStateProvider;
    }

    public void onCreate(Bundle savedInstanceState) {
        navigationBar = new NavigationBar(activity);

        GameData gameData = engineBehavior.getGameData();
        // A DmsGameData reports its display version name alongside the agent id; any other
        // GameData reports only the agent id, through a different event.
        if (gameData instanceof DmsGameData) {
            DmsGameData data = (DmsGameData) gameData;
            SDKManager.getInstance().onEvent(activity, SDKEvent.BUGLY_SET_DATA, data.getAgentId(), data.getShowVerName());
        } else {
            SDKManager.getInstance().onEvent(activity, SDKEvent.BUGLY_SET_CHANNEL, engineBehavior.getGameData().getAgentId());
        }
        SDKManager.getInstance().onActivityCreate(activity, savedInstanceState);
        // Order matters: initWechat must run before registerWechatReceiver, which hands
        // wechatDelegate to the receiver, and before PlatformSDK.init, which also receives it;
        // otherwise both would get null.
        initWechat();
        registerBatteryReceiver();
        registerWechatReceiver();
        initNotchScreen();
        // The engine is stored in a PlatformSDK static here, before the cloud-game manager, AIDL
        // bind and SDK init calls that follow.
        PlatformSDK.gameEngineBehavior = engineBehavior;
        PlatformSDK.projectBehavior.initCloudGameManager(activity, engineBehavior);
        PlatformSDK.projectBehavior.bindAIDLService(activity);
        PlatformSDK.init(activity, wechatDelegate);
        // Subscribes the three @Subscribe handlers below; onDestroy checks isRegistered before
        // unregistering.
        EventBus.getDefault().register(this);
        // Restores the floating icon only when a saved state exists and it recorded true; a fresh
        // launch passes null and skips this.
        if (savedInstanceState != null && savedInstanceState.getBoolean(CLOUD_GAME_FLOAT_KEY, false)) {
            PlatformSDK.showCloudGameFloatingIcon();
        }
        // initPyzSDK runs first so PyzSDK has its config before its onCreate lifecycle call.
        initPyzSDK();
        PyzSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Packs five GameData values into a JSON string under the key names PyzSDK.init receives.
     * Because JSONObject.put with a null value removes the key, a null product key, for example,
     * is left out of the string entirely.
     */
    private void initPyzSDK() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("WechatAPPID", engineBehavior.getGameData().getWxAppId());
            jsonObject.put("AgentID", engineBehavior.getGameData().getAgentId());
            jsonObject.put("ProductKey", engineBehavior.getGameData().getProductKey());
            jsonObject.put("ProductCode", engineBehavior.getGameData().getProductCode());
            jsonObject.put("appId", engineBehavior.getGameData().getAppId());
            PyzSDK.getInstance().init(activity, jsonObject.toString());
        } catch (JSONException e) {
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(CLOUD_GAME_FLOAT_KEY, PlatformSDK.projectBehavior.isShowCloudGameFloatView());
    }

    public void onStart() {
        SDKManager.getInstance().onActivityStart(activity);
        PyzSDK.getInstance().onStart();
    }

    public void onPause() {
        SDKManager.getInstance().onActivityPause(activity);
        PyzSDK.getInstance().onPause();
    }

    public void onStop() {
        SDKManager.getInstance().onActivityStop(activity);
        PyzSDK.getInstance().onStop();
    }

    public void onRestart() {
        PyzSDK.getInstance().onRestart();
    }

    public void onDestroy() {
        SDKManager.getInstance().onActivityDestroy(activity);

        if (wxReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; logging it here lets the teardown of the remaining SDKs still run.
            try {
                activity.unregisterReceiver(wxReceiver);
            } catch (Exception e) {
                LogUtil.print(TAG, "unregister wxReceiver error: " + e.getMessage());
            }
        }

        if (batteryReceiver != null) {
            try {
                activity.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                LogUtil.print(TAG, "unregister batteryReceiver error: " + e.getMessage());
            }
        }
        // Guards against unregistering a subscriber that never registered, e.g. when onCreate
        // threw before reaching the register call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PlatformSDK.projectBehavior.unBindAIDLService(activity);
        PlatformSDK.dismissCloudGameFloatingIcon();
        PlatformSDK.closeCloudGameDialog();
        PyzSDK.getInstance().onDestroy();
    }

    public void onResume() {
        // Every resume is treated as a focus gain for the navigation bar, ahead of the SDK resume
        // calls.
        navigationBar.onWindowFocusChanged(true);
        SDKManager.getInstance().onActivityResume(activity);
        PyzSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        PyzSDK.getInstance().onNewIntent(intent);
    }

    public void onBackPressed() {
        PyzSDK.getInstance().onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionActionHelper.handleActivityResult(activity, requestCode, resultCode, data);
        PyzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
        SDKManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        navigationBar.onWindowFocusChanged(hasFocus);
        PyzSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    private void initWechat() {
        wechatDelegate = new WechatDelegate();
        wechatDelegate.init(activity, engineBehavior.getGameData().getWxAppId());
    }

    private void registerWechatReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WechatReceiver.AUTH_ACTION);
        intentFilter.addAction(WechatReceiver.PAY_ACTION);
        intentFilter.addAction(WechatReceiver.SHARE_ACTION);
        // The listener forwards each WeChat outcome to the engine unchanged, except that a share
        // always reports true.
        wxReceiver = new WechatReceiver(wechatDelegate, new IWechatListener() {
            @Override
            public void onWechatAuthResult(int err, String authCode) {
                engineBehavior.onWechatAuthResult(err, authCode);
            }

            @Override
            public void onWechatPayResponse(int code, String receipt, boolean success) {
                engineBehavior.onPayResult(code, receipt, success);
            }

            @Override
            public void onWeChatShare() {
                engineBehavior.onWeChatShare(true);
            }
        });
        // From Android 13 a receiver for custom actions must declare whether it is exported;
        // NOT_EXPORTED limits these broadcasts to this app; before that, the app's signature
        // permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(wxReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(wxReceiver, intentFilter, activity.getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so the receiver is handed the latest battery state as
        // soon as it is registered rather than waiting for the next change.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver(new IBatteryListener() {
            @Override
            public void onBatteryLevelChanged(int level, int maximum, boolean charging) {
                // Stored in PlatformSDK statics for other code to read; level is kept as given,
                // not scaled against maximum, which is dropped.
                PlatformSDK.batteryCharging = charging;
                PlatformSDK.batteryLevel = level;
            }
        });
        // Only a system broadcast is matched here, so no export flag is passed even on Android 13
        // and later.
        activity.registerReceiver(batteryReceiver, intentFilter);
    }

    private void initNotchScreen() {
        NotchScreenManager.getInstance().setDisplayInNotch(activity);
        // The notch query reports through a callback; PlatformSDK.notchHeight keeps its previous
        // value until it fires, and whenever there is no notch.
        NotchScreenManager.getInstance().getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    // Each rect overwrites notchHeight, so with several cutouts the value from the
                    // last rect in the list is kept.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        PlatformSDK.notchHeight = rect.right;
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread. The engine is always told the result first, as the SDK listener
     * reports it (the ordinal of CODE_PAY_SUCCESS or CODE_PAY_FAIL), before any early return.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayEvent payEvent) {
        LogUtil.print(TAG, "pay result: " + payEvent.toString());
        engineBehavior.onPayResult((payEvent.isPayResult() ? SDKCode.CODE_PAY_SUCCESS : SDKCode.CODE_PAY_FAIL).ordinal(), payEvent.getPayMessage(), true);
        // Finish-pay reporting is skipped when billing goes through the server, and also when
        // the payment failed. Channel 1 reports 21 and channel 2 reports 30.
        if (PlatformSDK.useServerBillIn) {
            return;
        }
        if (!payEvent.isPayResult()) {
            return;
        }
        // Any channel other than 1 or 2 reports nothing here.
        if (payEvent.getPayChannel() == 1) {
            LogUtil.print(TAG, "ali pay success and report to umeng finish pay");
            PlatformSDK.umengClientFinishPay(21);
        } else if (payEvent.getPayChannel() == 2) {
            PlatformSDK.umengClientFinishPay(30);
            LogUtil.print(TAG, "wechat pay success and report to umeng finish pay");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunHeartData(YidunHeartBeatEvent dataEvent) {
        if (engineStateProvider.isGameEngineReadyForEvents()) {
            // The info string is encoded with the platform default charset, and getBytes builds a
            // new array on each call, so the length and the data come from two equal encodings;
            // the encrypted part is passed as one array together with its length.
            engineBehavior.onHTPHeartBeat(dataEvent.getInfo().getBytes().length, dataEvent.getInfo().getBytes(),
                    dataEvent.getCryptInfo().length, dataEvent.getCryptInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunToken(YidunTokenEvent tokenEvent) {
        if (engineStateProvider.isGameEngineReadyForEvents()) {
            engineBehavior.onHTPToken(tokenEvent.getToken());
        }
    }
}
