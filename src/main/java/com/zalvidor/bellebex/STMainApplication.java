/*
 * Copies build-time parameters into the shared AppBuildConfig, then sets up the app differently
 * for each process. In the main process it installs the router implementation and, when the splash
 * is not hidden, builds a Flutter engine and instantiates the splash activity class before the
 * main activity class. Every other process instead points PlatformSDK's project behavior and data
 * provider at one shared AidlServiceManager. attachBaseContext handles the WebView data directory
 * right after the base context is attached.
 */
package com.zalvidor.bellebex;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.game.core.RemoteProvider;
import com.mobile.game.core.XmbProjectBehavior;
import com.bellebex.commonlib.config.AppBuildConfig;
import com.bellebex.commonlib.serice.STRouterUtil;
import com.bellebex.commonlib.utils.ProcessUtil;
import com.bellebex.commonlib.utils.WebViewDirectoryUtil;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.main.activity.STRouterImpl;
import com.zalvidor.main.application.XmbBaseApplication;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.service.AidlServiceManager;
import com.zalvidor.splash.STSplashActivity;

public class STMainApplication extends XmbBaseApplication {

    private final static String TAG = "STMainApplication";

    public void initAppBuildConfig() {
        AppBuildConfig.baiduParams = BuildConfig.BAIDU_PARAMS;
        AppBuildConfig.bytedanceParams = BuildConfig.BYTEDANCE_PARAMS;
        AppBuildConfig.dmpParams = BuildConfig.DMP_PARAMS;
        AppBuildConfig.kuaishouParams = BuildConfig.KUAISHOU_PARAMS;
        AppBuildConfig.ucParams = BuildConfig.UC_PARAMS;
        AppBuildConfig.umengChannel = BuildConfig.UMEMG_CHANNEL;
        AppBuildConfig.umengKey = BuildConfig.UMEMG_KEY;
        AppBuildConfig.openInstallKey = BuildConfig.OPEN_INSTALL_KEY;
        // HIDDEN_SPLASH_SCREEN is "0" in this build, so hiddenSplashScreen is false and the splash
        // branch in onCreate runs.
        AppBuildConfig.hiddenSplashScreen = !TextUtils.equals(BuildConfig.HIDDEN_SPLASH_SCREEN, "0");
        AppBuildConfig.gameInfoId = BuildConfig.GAME_INFO_ID;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so any code the base class runs during its own onCreate
        // already sees the copied AppBuildConfig values.
        initAppBuildConfig();
        super.onCreate();
        // Only the main process gets the router and activity setup; any other process of the app
        // takes the else branch.
        if (ProcessUtil.isMainProcess(getApplicationContext())) {
            STRouterUtil.setRouter(new STRouterImpl());
            if (!AppBuildConfig.hiddenSplashScreen) {
                FlutterUtil.buildFlutterEngine(getApplicationContext());
                new STSplashActivity();
            }
            new STMainActivity();
        } else {
            // Both PlatformSDK hooks are given this one manager instance, so they share it rather
            // than each creating its own.
            AidlServiceManager aidlServiceManager = new AidlServiceManager();
            PlatformSDK.projectBehavior = new XmbProjectBehavior(aidlServiceManager);
            PlatformSDK.dataProvider = new RemoteProvider(aidlServiceManager);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached when the
        // WebView directory is handled.
        WebViewDirectoryUtil.handleWebViewDir(base);
    }

}
