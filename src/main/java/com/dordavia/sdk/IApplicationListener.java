/*
 * Hooks that a delegate implements to receive PyzApplication's base-context attach, configuration
 * change and create events.
 */
package com.dordavia.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(final Context base);

    void onProxyConfigurationChanged(final Configuration newConfig);

    void onProxyCreate(Application app);
}
