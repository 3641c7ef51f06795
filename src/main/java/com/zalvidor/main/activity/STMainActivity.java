/*
 * Hosts the Flutter UI and bridges it to the native side. It attaches an XmbPlugin to the engine's
 * Dart executor, forwards WeChat auth results back into Flutter, and listens for app-internal
 * broadcasts that ask to start one of two game activities. Both game launches build an implicit
 * intent from the process name and pass the JSON payload, an emulator flag kept on the plugin, and
 * the device id. The receivers and the EventBus subscription set up in onCreate are released in
 * onDestroy, so the two must stay paired. Resume, pause and permission results are also reported
 * to SDKManager.
 */
package com.zalvidor.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.mobile.game.sdklib.event.DeviceEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.wechat.IWechatListener;
import com.mobile.game.sdklib.wechat.WechatDelegate;
import com.mobile.game.sdklib.wechat.WechatReceiver;
import com.bellebex.commonlib.utils.AbiUtil;
import com.bellebex.commonlib.utils.DeviceUtil;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.main.flutter.XmbPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class STMainActivity extends FlutterActivity {
    private static final String TAG = "STMainActivity";
    private FlutterToGameReceiver flutterReceiver;
    /**
     * A single instance shared by the plugin and the WeChat receiver, so both are wired to the
     * same delegate.
     */
    private final WechatDelegate wechatDelegate = new WechatDelegate();
    private WechatReceiver wxReceiver;
    /**
     * Set in registerFlutterPlugin. The WeChat callback, the EventBus handler and both game
     * launches dereference it, so it must be assigned before any of them can run.
     */
    private XmbPlugin xmbPlugin;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置底部导航栏颜色
        getWindow().setNavigationBarColor(Color.parseColor("#141414"));

        // Plugin registration comes first because the WeChat receiver's auth callback and the
        // game-launch receiver both use xmbPlugin.
        registerFlutterPlugin();
        registerFlutterReceiver();
        registerWechatReceiver();

        // Registered last, so handleEvent always writes the emulator flag into an already created
        // plugin.
        EventBus.getDefault().register(this);
    }

    private void registerFlutterPlugin() {
        FlutterEngine flutterEngine;
        // A cached engine is reused when one exists; otherwise the engine this activity attached
        // during super.onCreate is used.
        if (FlutterUtil.hasCachedEngine()) {
            flutterEngine = FlutterUtil.getCachedEngine();
        } else {
            flutterEngine = getFlutterEngine();
        }
        Log.e(TAG, "" + flutterEngine.hashCode());
        // Starts the default Dart entrypoint on the chosen engine before the plugin is attached to
        // that engine's executor.
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );
        xmbPlugin = XmbPlugin.registerWith(this, Objects.requireNonNull(flutterEngine.getDartExecutor()));
        xmbPlugin.setWechatDelegate(wechatDelegate);
    }

    private void registerWechatReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WechatReceiver.AUTH_ACTION);
        intentFilter.addAction(WechatReceiver.PAY_ACTION);
        intentFilter.addAction(WechatReceiver.SHARE_ACTION);
        // Only the auth callback does anything; share and pay responses reaching this listener are
        // ignored.
        wxReceiver = new WechatReceiver(wechatDelegate, new IWechatListener() {
            @Override
            public void onWeChatShare() {

            }

            @Override
            public void onWechatPayResponse(int code, String receipt, boolean success) {

            }

            @Override
            public void onWechatAuthResult(int error, String authCode) {
                // Flutter receives the result code as a string under "code" and the auth code
                // under "authCode".
                Map<String, String> data = new HashMap<>(2);
                // For example, error 0 and auth code abc become {"code":"0","authCode":"abc"} on
                // the Flutter side.
                data.put("code", String.valueOf(error));
                data.put("authCode", authCode);
                xmbPlugin.invokeMethod("WechatLoginCallBack", data);
            }
        });
        registerInternalReceiver(wxReceiver, intentFilter);
    }

    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // From Android 13 an exported flag is required for runtime receivers; NOT_EXPORTED keeps
        // these broadcasts within the app; before that, the app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    private void registerFlutterReceiver() {
        flutterReceiver = new FlutterToGameReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jumpToSTGame");
        intentFilter.addAction("jumpToDMSGame");
        registerInternalReceiver(flutterReceiver, intentFilter);
    }

    /**
     * As an inner class it can call this activity's launch methods directly; it is registered
     * non-exported or permission-guarded through registerInternalReceiver.
     */
    class FlutterToGameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions in the filter reach this switch; each passes its jsonData
            // extra, or null if that extra is absent, to the matching launcher.
            switch (action) {
                case "jumpToSTGame":
                    jumpToSTGame(intent.getStringExtra("jsonData"));
                    break;
                case "jumpToDMSGame":
                    jumpToDMSGame(intent.getStringExtra("jsonData"));
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DeviceEvent deviceEvent) {
        // Both game launches copy this flag into their isEmulator extra, so a launch that happens
        // before any DeviceEvent arrives sends the plugin's initial value.
        xmbPlugin.isEmulator = deviceEvent.isEmulator();
        if (xmbPlugin.isEmulator) {
            AbiUtil.getApkLoadAbiTypeString(getApplicationContext());
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // A cached engine already has its plugins registered
        if (!FlutterUtil.hasCachedEngine()) {
            GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
        }
    }

    /**
     * These builders target this subclass instead of the plain FlutterActivity, so intents built
     * through them open STMainActivity.
     */
    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(STMainActivity.class);
    }

    public static CachedEngineIntentBuilder withCachedEngine(String cacheEngineId) {
        return new CachedEngineIntentBuilder(STMainActivity.class, cacheEngineId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the three registrations in onCreate; unregisterReceiver throws for a receiver
        // that was never registered.
        unregisterReceiver(flutterReceiver);
        unregisterReceiver(wxReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the Flutter base class first and then to SDKManager.
        SDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onActivityPause(this);

    }

    //启动盛图游戏
    private void jumpToSTGame(String jsonData) {
        // The SDK event is reported before the launch is queued.
        SDKManager.getInstance().onEvent(this, SDKEvent.ENTER_GAME_ACTIVITY);

        // runOnUiThread runs the block at once when already on the main thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String processName = getApplicationContext().getApplicationInfo().processName;
                Intent intent = new Intent();
                // The action is built from the process name: for a process named com.example.app
                // it becomes com.example.app.subprocess.STGameActivity, which the target
                // activity's intent filter has to match.
                intent.setAction(processName + ".subprocess.STGameActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("isEmulator", xmbPlugin.isEmulator);
                intent.putExtra("deviceId", DeviceUtil.getDeviceId(getContext()));
                startActivity(intent);
            }
        });
    }

    /**
     * Same launch as jumpToSTGame, differing only in the action suffix
     * .subprocess.DMSGameActivity.
     */
    private void jumpToDMSGame(String jsonData) {
        SDKManager.getInstance().onEvent(this, SDKEvent.ENTER_GAME_ACTIVITY);
        runOnUiThread(() -> {
            String processName = getApplicationContext().getApplicationInfo().processName;
            Intent intent = new Intent();
            intent.setAction(processName + ".subprocess.DMSGameActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("jsonData", jsonData);
            intent.putExtra("isEmulator", xmbPlugin.isEmulator);
            intent.putExtra("deviceId", DeviceUtil.getDeviceId(getContext()));
            startActivity(intent);
        });
    }

}
