/*
 * Declares a binder interface for an id service that answers through a callback, with client
 * proxies that pack each call into Parcels by hand. A caller passes a listener binder as
 * transaction 1 and an IdCallback binder as transaction 2 through IdService.Stub.Proxy. The
 * service later sends transaction 1 to the callback binder, and IdCallback.Stub.onTransact unpacks
 * it into onIdReady. Each side writes or enforces the same interface descriptor, so the writer and
 * the reader must agree on it.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * An id service that answers asynchronously: the caller registers a listener token and a
 * callback, and the service calls the callback back with the id.
 */
public interface IdService extends IInterface {

    /**
     * Sends the listener binder as transaction code 1.
     */
    void registerListener(IBinder listener) throws RemoteException;

    /**
     * Sends the callback's binder as transaction code 2, so the service gets a handle it can call
     * onIdReady through.
     */
    void registerCallback(IdCallback callback) throws RemoteException;

    interface IdCallback extends IInterface {
        void onIdReady(String id) throws RemoteException;

        abstract class Stub extends Binder implements IdCallback {
            public Stub() {
                // Registers this object under the descriptor, so queryLocalInterface with the same
                // descriptor returns it directly when caller and callback share a process.
                attachInterface(this, "");
            }

            public static IdCallback asInterface(IBinder binder) {
                if (binder == null) {
                    return null;
                }
                IInterface local = binder.queryLocalInterface("");
                // A local match skips marshalling, and any other binder is wrapped in a Proxy that
                // transacts across processes.
                return local instanceof IdCallback ? (IdCallback) local : new Proxy(binder);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Code 1 is the only transaction handled here, and every other code goes to the
                // default Binder handling.
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Throws SecurityException unless the parcel starts with the token that
                // Proxy.onIdReady writes.
                data.enforceInterface("");
                onIdReady(data.readString());
                reply.writeNoException();
                return true;
            }

            public static class Proxy implements IdCallback {
                public IBinder remote;

                public Proxy(IBinder binder) {
                    this.remote = binder;
                }

                @Override
                public IBinder asBinder() {
                    return this.remote;
                }

                @Override
                public void onIdReady(String id) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("");
                        data.writeString(id);
                        this.remote.transact(1, data, reply, 0);
                        // Rethrows any exception the callback side wrote into the reply. The
                        // finally block recycles both parcels on success or failure.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }

    abstract class Stub extends Binder implements IdService {

        public static class Proxy implements IdService {
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerListener(IBinder listener) throws RemoteException {
                transact(1, listener);
            }

            @Override
            public void registerCallback(IdCallback callback) throws RemoteException {
                // callback.asBinder() is called directly, so a null callback throws
                // NullPointerException before any parcel is obtained.
                transact(2, callback.asBinder());
            }

            private void transact(int code, IBinder argument) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("");
                    // The binder object itself is written, so the remote side receives a live
                    // handle rather than a copy.
                    data.writeStrongBinder(argument);
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
