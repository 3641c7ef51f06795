/*
 * An Application subclass that builds a delegate from the appClass manifest meta-data and relays
 * attachBaseContext, onConfigurationChanged and onCreate to it. The delegate is created in
 * attachBaseContext, which Android calls before onCreate, so the later callbacks can see it. If no
 * delegate is configured or creating it fails, every relay is skipped.
 */
package com.dordavia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class PyzApplication extends Application {
    private IApplicationListener listener;

    public PyzApplication() {
    }

    private IApplicationListener initProxyApplication() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the exception that follows
            // is caught and null is returned.
            String applicationClassName = appInfo.metaData.getString("appClass");
            if (applicationClassName != null && !applicationClassName.isEmpty()) {
                // Example: ".GameApp" in package com.example.game becomes
                // com.example.game.GameApp.
                if (applicationClassName.startsWith(".")) {
                    applicationClassName = this.getApplicationInfo().packageName + applicationClassName;
                }

                Class delegateClass = Class.forName(applicationClassName);
                // The class needs a no-argument constructor and must implement
                // IApplicationListener; otherwise the exception is caught and null is returned.
                return (IApplicationListener) delegateClass.newInstance();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.listener = this.initProxyApplication();
        if (this.listener != null) {
            this.listener.onProxyAttachBaseContext(base);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.listener != null) {
            this.listener.onProxyConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this.listener != null) {
            this.listener.onProxyCreate(this);
        }

    }
}
