/*
 * Client side of a binder interface with one call that returns a string:
 * DeviceIds.getIdFromService wraps the remote binder in Stub.Proxy and calls getDid, which sends
 * transaction 3 carrying only the interface token and reads back one string.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidSupplier extends IInterface {
    String getDid() throws RemoteException;

    abstract class Stub extends Binder implements DidSupplier {
        public static final int transactionCode = 0;

        public static class Proxy implements DidSupplier{

            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public String getDid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Flag 0 makes a two-way call that waits for the reply; readException rethrows
                    // any exception the remote side wrote, before the string is read.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled in finally, on success and on failure.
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
