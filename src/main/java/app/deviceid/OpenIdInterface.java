/*
 * Client side of a binder interface used by DeviceIds.getServiceDeviceId through
 * queryIdFromService: Stub.Proxy.getOpenId writes the interface token and three strings, sends
 * transaction 1 and returns the single string in the reply.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdInterface extends IInterface {
    String getOpenId(String pkg, String secret, String nonce) throws RemoteException;

    abstract class Stub extends Binder implements OpenIdInterface{
        public static final int transactionCode = 0;

        public static class Proxy implements OpenIdInterface {

            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public String getOpenId(String pkg, String secret, String nonce) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    // The three strings are written in this fixed order, which must match the
                    // order in which the remote side reads them.
                    data.writeString(pkg);
                    data.writeString(secret);
                    data.writeString(nonce);
                    remote.transact(1, data, reply, 0);
                    // readException rethrows a remote exception before the reply string is read;
                    // the parcels are recycled in finally either way.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
