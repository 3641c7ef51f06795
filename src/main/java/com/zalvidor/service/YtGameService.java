/*
 * A bound service that receives game calls through YidunBinder and forwards each as an SDKManager
 * event, with this service as the context. Binding it also binds YidunClientService and subscribes
 * to EventBus, so Yidun token and heartbeat events are relayed to that client binder once its
 * connection arrives. onBind must run before the relay works, and onUnbind undoes both the
 * subscription and the client binding.
 */
package com.zalvidor.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mobile.game.sdklib.event.YidunHeartBeatEvent;
import com.mobile.game.sdklib.event.YidunTokenEvent;
import com.mobile.game.sdklib.third.SDKEvent;
import com.mobile.game.sdklib.third.SDKManager;
import com.bellebex.commonlib.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YtGameService extends Service {
    private static final String TAG = "YtGameService";
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the event handlers
     * check it and drop events while it is null.
     */
    private IYidunClientAidlInterface clientAidlInterface;
    private final ServiceConnection clientConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.print(YtGameService.TAG, "onServiceConnected: process--->" + android.os.Process.myPid());
            YtGameService.this.clientAidlInterface = IYidunClientAidlInterface.Stub.asInterface(iBinder);
        }

        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.print(YtGameService.TAG, "onServiceDisconnected: " + YtGameService.this.clientAidlInterface);
            YtGameService.this.clientAidlInterface = null;
        }
    };
    /**
     * Holds the stGameType extra from the binding intent; it stays null when the extra is absent.
     */
    String gameType;

    
    /**
     * An inner class because each call passes the enclosing service as the context to SDKManager.
     */
    class YidunBinder extends IYtGameAidlInterface.Stub {
        YidunBinder() {
        }

        @Override 
        public void setGuid(long aGuid) {
        }

        @Override 
        public void setRoleInfo(String aRoleName, String aServerName, String aLevel, String aGuid, String aUserName) {
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.SET_ROLE_INFO, aRoleName, aServerName, aLevel, aGuid, aUserName);
        }

        @Override 
        public void setHTPImpIoctl(int aValueX, int aValueY) {
            // Coordinates are sent as strings; for example (120, 45) becomes "120" and "45".
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.TOUCH_EVENT, String.valueOf(aValueX), String.valueOf(aValueY));
        }

        @Override 
        public void startPay(String aProductName, String aProductId, String aProductDesc, String aExtra) {
            // The event order differs from the parameter order: extra first, then product id, name
            // and description.
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.PAY, aExtra, aProductId, aProductName, aProductDesc);
        }

        @Override 
        public void finishPay(int aStatus) {
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.PAY_FINISH, String.valueOf(aStatus));
        }

        @Override 
        public void serverFinishPay(String aOrderId, String aCtOrderId, String aSign, String aSignType, int aResultCode) {
            // The result code is sent first, as a string, followed by sign type, order id, second
            // order id and sign.
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.PAY_FINISH_BY_SERVER, String.valueOf(aResultCode), aSignType, aOrderId, aCtOrderId, aSign);
        }

        @Override 
        public void login(String aExtra) {
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.LOGIN, aExtra);
        }

        @Override 
        public void createRole(String aExtra) {
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.CREATE_ROLE, aExtra);
        }

        @Override 
        public void logout() {
            SDKManager.getInstance().onEvent(YtGameService.this, SDKEvent.LOGOUT);
        }
    }

    @Override 
    public IBinder onBind(Intent intent) {
        // Registering before bindService means events may arrive before the connection exists; the
        // null check in the handlers covers that gap.
        EventBus.getDefault().register(this);
        this.gameType = intent.getStringExtra("stGameType");
        LogUtil.print(TAG, "start bind package----->" + this.gameType);
        Intent clientIntent = new Intent(this, YidunClientService.class);
        // The action is the client interface's class name, set on an explicit intent for
        // YidunClientService.
        clientIntent.setAction(IYidunClientAidlInterface.class.getName());
        // BIND_AUTO_CREATE creates the client service if it is not running. The relay only works
        // after the asynchronous connect completes.
        bindService(clientIntent, this.clientConnection, BIND_AUTO_CREATE);
        return new YidunBinder();
    }

    @Override 
    public boolean onUnbind(Intent intent) {
        EventBus.getDefault().unregister(this);
        unbindService(this.clientConnection);
        return super.onUnbind(intent);
    }

    /**
     * MAIN delivers on the main thread, and the relayed call is synchronous, so a slow client
     * binder blocks the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunToken(YidunTokenEvent event) {
        try {
            if (this.clientAidlInterface != null) {
                this.clientAidlInterface.sendYidunToken(event.getProductId(), event.getBusinessId(), event.getToken());
            }
        } catch (RemoteException e) {
            LogUtil.print(TAG, "handleYidunToken Error:" + e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleYidunHeartData(YidunHeartBeatEvent event) {
        try {
            if (this.clientAidlInterface != null) {
                this.clientAidlInterface.sendYidunHeartData(event.getInfo(), event.getCryptInfo());
            }
        } catch (RemoteException e) {
            LogUtil.print(TAG, "handleYidunHeartData Error:" + e.toString());
        }
    }

    boolean is3DGameType() {
        // TextUtils.equals accepts null, so a missing stGameType extra yields false.
        return TextUtils.equals(this.gameType, "3D");
    }
}
