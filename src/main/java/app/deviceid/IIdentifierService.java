/*
 * Binder proxy for a remote identifier service with the same shape as the device-id proxy.
 * getIdentifier writes an interface token, sends transaction 3 synchronously, rethrows any remote
 * exception from the reply and returns the string read from it. LegacyOaidReader builds this Proxy
 * around a binder it gets from bindService.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIdentifierService extends IInterface {

    String getIdentifier() throws RemoteException;

    abstract class Stub extends Binder implements IIdentifierService {
        public static final int TRANSACTION_CODE = 0;

        public static class Proxy implements IIdentifierService {
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getIdentifier() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // readException must come before readString, because a failure reply carries
                    // the exception data ahead of any result.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
