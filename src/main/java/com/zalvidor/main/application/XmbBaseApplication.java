package com.zalvidor.main.application;

import android.app.Application;
import android.content.Context;

import com.bellebex.commonlib.utils.DeviceUtil;

/**
 * Base of the app's Application: the start-up work that every process shares.
 */
public class XmbBaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtil.init(this);
    }
}
