/*
 * Binds this app to YtGameService and forwards game events through the IYtGameAidlInterface object
 * it receives: login, logout, role data, payment steps and a touch control setting. bindService
 * must come first. The service field is filled only when the system calls onServiceConnected, so
 * every forwarding method returns false until then, and again after onServiceDisconnected clears
 * it. Each method returns true only when the remote call went through without throwing.
 */
package com.zalvidor.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bellebex.commonlib.utils.LogUtil;

public class AidlServiceManager {
    private static final String TAG = "AidlServiceManager";
    /**
     * Written by the connection callbacks, which Android delivers on the main thread; being
     * public, other code can also read or replace it directly.
     */
    public IYtGameAidlInterface iYtGameService;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iYtGameService = IYtGameAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away while the binding remains; with
            // BIND_AUTO_CREATE the system can restart the service and call onServiceConnected
            // again.
            iYtGameService = null;
        }
    };

    public void bindService(Context context) {
        Intent intent = new Intent(context, YtGameService.class);
        intent.setAction(IYtGameAidlInterface.class.getName());
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive for as long
        // as this binding lasts.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        // Must receive the same connection object that bindService used; Android throws
        // IllegalArgumentException when that connection is not bound.
        context.unbindService(serviceConnection);
    }

    /**
     * Shows the pattern every forwarding method shares: a null service skips the call, and a
     * RemoteException or any other exception is logged and also yields false.
     */
    public boolean onCreateRoleResult(String roleInfo) {
        try {
            if (iYtGameService != null) {
                iYtGameService.createRole(roleInfo);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onStartPayResult(
            String cpOrder, String amount, String extra, String providers) {
        try {
            if (iYtGameService != null) {
                iYtGameService.startPay(cpOrder, amount, extra, providers);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onFinishPayResult(int paySuccess) {
        try {
            if (iYtGameService != null) {
                iYtGameService.finishPay(paySuccess);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onServerFinishPayResult(String resultCode,
                                           String resultDesc, String orderNo, String amount, int paySuccess) {
        try {
            if (iYtGameService != null) {
                iYtGameService.serverFinishPay(resultCode, resultDesc,
                        orderNo, amount, paySuccess);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onSetRoleInfoResult(String roleLevel, String roleId,
                                       String accountId, String addr, String balance) {
        try {
            if (iYtGameService != null) {
                iYtGameService.setRoleInfo(roleLevel, roleId, accountId, addr, balance);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onSetHTPImpIoctlResult(int control, int touchDown) {
        try {
            if (iYtGameService != null) {
                iYtGameService.setHTPImpIoctl(control, touchDown);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    public boolean onLoginResult(String loginInfo) {
        try {
            if (iYtGameService != null) {
                iYtGameService.login(loginInfo);
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }

    /**
     * Follows the same rule with no arguments: false means the service was not connected or the
     * call threw.
     */
    public boolean onLogoutResult() {
        try {
            if (iYtGameService != null) {
                iYtGameService.logout();
                return true;
            }
        } catch (Exception e) {
            LogUtil.print(TAG, e.toString());
        }
        return false;
    }
}
