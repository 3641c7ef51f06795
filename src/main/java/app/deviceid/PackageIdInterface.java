/*
 * Client side of a binder interface that asks a remote service for an id string by package name.
 * Proxy.getIdByPackage writes the interface token and the name, and sends transaction 1
 * synchronously. It then rethrows any remote exception and reads the id string from the reply.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PackageIdInterface extends IInterface {

    String getIdByPackage(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements PackageIdInterface {

        public static class Proxy implements PackageIdInterface {
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getIdByPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("");
                    data.writeString(packageName);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // This is read only after readException, so a remote failure surfaces as an
                    // exception rather than as a wrong string. The finally block still recycles
                    // both parcels after the return value is taken.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
