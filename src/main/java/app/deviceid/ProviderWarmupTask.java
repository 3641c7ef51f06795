/*
 * Runnable that ProviderIdFetcher.getId queues to run queryProviderId off the caller's thread,
 * discarding the result and swallowing any Exception.
 */
package app.deviceid;

import android.content.Context;

public class ProviderWarmupTask implements Runnable {
    public final Context appContext;

    public ProviderWarmupTask(Context context) {
        this.appContext = context;
    }

    @Override
    public void run() {
        try {
            ProviderIdFetcher.queryProviderId(this.appContext);
        } catch (Exception e) {
        }
    }
}
