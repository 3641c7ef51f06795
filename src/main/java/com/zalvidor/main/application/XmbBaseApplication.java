/*
 * onCreate runs its start-up in a fixed order. It initialises DeviceUtil, builds nine delegates
 * and registers them with SDKManager, logging for each whether it can start. Only then does it
 * install SDKStarter. SDKStarter calls SDKManager.startInit once, with the first activity created
 * in the process, and ignores all later activities. Because the delegates read AppBuildConfig's
 * fields when they are constructed, a later change to those fields does not reach them.
 */
package com.zalvidor.main.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bellebex.commonlib.config.AppBuildConfig;
import com.bellebex.commonlib.utils.DeviceUtil;
import com.mobile.game.sdklib.baidu.BaiDuDelegate;
import com.mobile.game.sdklib.bugly.BuglyDelegate;
import com.mobile.game.sdklib.bytedance.ByteDanceDelegate;
import com.mobile.game.sdklib.datalink.DataLinkDelegate;
import com.mobile.game.sdklib.dmp.DMPDelegate;
import com.mobile.game.sdklib.openinstall.OpenInstallDelegate;
import com.mobile.game.sdklib.reyun.ReyunDelegate;
import com.mobile.game.sdklib.subpackage.SubPackageDelegate;
import com.mobile.game.sdklib.third.IThirdSDKDelegate;
import com.mobile.game.sdklib.third.SDKManager;
import com.mobile.game.sdklib.uc.UCDelegate;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's Application: the start-up work that every process shares. The analytics
 * delegates are built from AppBuildConfig, which the subclass fills before calling onCreate, and
 * started once the process has its first activity.
 */
public class XmbBaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DeviceUtil is initialised before any delegate is built, so delegates that use it at
        // construction find it ready.
        DeviceUtil.init(this);
        registerSDKDelegates();
        // Registered last, so every delegate is already in SDKManager when startInit runs.
        registerActivityLifecycleCallbacks(new SDKStarter());
    }

    private void registerSDKDelegates() {
        // A LinkedHashMap keeps the delegates in the listed order when they register. Reusing a
        // TAG would keep the first delegate's position but only the last delegate's value.
        Map<String, IThirdSDKDelegate> delegates = new LinkedHashMap<>();
        delegates.put(BaiDuDelegate.TAG, new BaiDuDelegate(this, AppBuildConfig.baiduParams));
        delegates.put(ByteDanceDelegate.TAG, new ByteDanceDelegate(this, AppBuildConfig.bytedanceParams));
        delegates.put(DMPDelegate.TAG, new DMPDelegate(this, AppBuildConfig.dmpParams));
        delegates.put(UCDelegate.TAG, new UCDelegate(this, AppBuildConfig.ucParams));
        delegates.put(OpenInstallDelegate.TAG, new OpenInstallDelegate(this, AppBuildConfig.openInstallKey));
        delegates.put(SubPackageDelegate.TAG, new SubPackageDelegate(this));
        delegates.put(BuglyDelegate.TAG, new BuglyDelegate(this));
        delegates.put(ReyunDelegate.TAG, new ReyunDelegate(this));
        delegates.put(DataLinkDelegate.TAG, new DataLinkDelegate(this));
        for (Map.Entry<String, IThirdSDKDelegate> delegate : delegates.entrySet()) {
            SDKManager.getInstance().register(delegate.getKey(), delegate.getValue());
            // isCanInit changes only the log wording; every delegate is registered either way.
            SDKLogPrinter.print("SDK " + delegate.getKey() + (delegate.getValue().isCanInit()
                    ? " starts with the first activity" : " can't start: no key in this build"));
        }
    }

    /**
     * Starts the registered delegates with the process's first activity, which their init needs.
     */
    private static class SDKStarter implements ActivityLifecycleCallbacks {
        /**
         * Set once and never cleared, so the delegates are started at most once per process, even
         * if every activity is later destroyed and created again.
         */
        private boolean started;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (started) {
                return;
            }
            started = true;
            // The activity passed is whichever activity the process creates first, not a
            // particular one.
            SDKManager.getInstance().startInit(activity);
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
