/*
 * Client side of a binder interface used by DeviceIds.getIdFromIntentService:
 * Stub.Proxy.getSupplierId sends transaction 3 carrying only the interface token and returns the
 * single string in the reply.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdsSupplier extends IInterface {
    String getSupplierId() throws RemoteException;
    abstract class Stub extends Binder implements IdsSupplier {
        public static final int transactionCode = 0;

        public static class Proxy implements IdsSupplier {

            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public String getSupplierId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.creator.IdsSupplier");
                    // Flag 0 makes a two-way call that waits for the reply; readException rethrows
                    // a remote exception before the string is read.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled in finally, so they are returned whether or not
                    // the call throws.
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
