/*
 * Hands each binding caller a new binder whose two methods repost a Yidun token or Yidun heartbeat
 * payload as an event on the default EventBus, where subscribers in this process receive it.
 */
package com.zalvidor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobile.game.sdklib.event.YidunHeartBeatEvent;
import com.mobile.game.sdklib.event.YidunTokenEvent;

import org.greenrobot.eventbus.EventBus;

public class YidunClientService extends Service {
    private static final String TAG = "YidunClientService";

    @Override 
    public IBinder onBind(Intent intent) {
        return new YidunClientBinder();
    }

    /**
     * Holds no state, so the separate instance each onBind creates behaves the same.
     */
    static class YidunClientBinder extends IYidunClientAidlInterface.Stub {
        private static final String TAG = "YidunClientBinder";

        @Override 
        public void sendYidunToken(String aProductId, String aBusinessId, String aToken) {
            EventBus.getDefault().post(new YidunTokenEvent(aProductId, aBusinessId, aToken));
        }

        @Override 
        public void sendYidunHeartData(String aBusinessId, byte[] aSecData) {
            EventBus.getDefault().post(new YidunHeartBeatEvent(aBusinessId, aSecData));
        }
    }
}
