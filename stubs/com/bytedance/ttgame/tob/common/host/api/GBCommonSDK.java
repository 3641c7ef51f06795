/*
 * Stand-in for the ByteDance ttgame GBCommonSDK, not served: records each call; init answers
 * success so the app goes on, and its DataLink service records each report and accepts it.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

public class GBCommonSDK {
    private static void record(String call) {
        Log.i("GBCommonStub", call);
    }

    /**
     * Calls onSuccess at once whatever the config; onFailed is never called.
     */
    public static void init(Activity activity, InitCallback callback, InitConfig config) {
        record("init(" + config.packageChannel + ")");
        callback.onSuccess();
    }

    public static void onCreate(Context context) {
        record("onCreate()");
    }

    public static void setGameActivity(Activity activity) {
        record("setGameActivity(" + activity.getClass().getSimpleName() + ")");
    }

    /**
     * Ignores type: always returns a new IDataLinkService that logs each report and answers true,
     * so any other requested type fails with ClassCastException where it is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) new IDataLinkService() {
            @Override
            public boolean onGameActive() {
                record("onGameActive()");
                return true;
            }

            @Override
            public boolean onAccountRegister(String userId) {
                record("onAccountRegister(" + userId + ")");
                return true;
            }

            @Override
            public boolean onAccountLogin(String userId, long loginTime) {
                record("onAccountLogin(" + userId + ", " + loginTime + ")");
                return true;
            }

            @Override
            public boolean onRoleRegister(String userId, String roleName) {
                record("onRoleRegister(" + userId + ", " + roleName + ")");
                return true;
            }

            @Override
            public boolean onPay(String userId, String payType, String orderId, int amount, String productId,
                                 String productName, String currency) {
                record("onPay(" + userId + ", " + payType + ", " + orderId + ", " + amount + ", " + productId
                        + ", " + productName + ", " + currency + ")");
                return true;
            }
        };
    }
}
