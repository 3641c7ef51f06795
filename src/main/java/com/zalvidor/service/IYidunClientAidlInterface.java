/*
 * Defines a Binder interface with two calls, sendYidunHeartData and sendYidunToken, together with
 * the code on both ends of it. A caller gets the interface from Stub.asInterface. Across processes
 * that returns a Proxy, which writes the arguments into a Parcel and sends them with a transaction
 * code. The receiving Stub's onTransact reads them back in the same order and calls the
 * implementing method. Both calls wait for the reply, so an exception reported by the receiver is
 * rethrown to the caller.
 */
package com.zalvidor.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYidunClientAidlInterface extends IInterface {
    String DESCRIPTOR = "com.zalvidor.service.IYidunClientAidlInterface";

    void sendYidunHeartData(String aBusinessId, byte[] aSecData) throws RemoteException;

    void sendYidunToken(String aProductId, String aBusinessId, String aToken) throws RemoteException;

    /**
     * Default implementation for IYidunClientAidlInterface. Override this if you want
     */
    class Default implements IYidunClientAidlInterface {
        @Override
        public void sendYidunHeartData(String aBusinessId, byte[] aSecData) throws RemoteException {
        }

        @Override
        public void sendYidunToken(String aProductId, String aBusinessId, String aToken) throws RemoteException {
        }

        /**
         * With no Binder behind it, this no-op implementation returns null here, so it cannot be
         * sent to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IYidunClientAidlInterface {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same Binder
            // returns it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * Proxy and onTransact must agree on these codes, so adding or reordering a method means
         * changing both sides.
         */
        static final int TRANSACTION_sendYidunHeartData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendYidunToken = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an com.zalvidor.service.IYidunClientAidlInterface interface,
         * generating a proxy if needed.
         */
        public static IYidunClientAidlInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this yields the Stub itself, and calls become direct Java calls
            // with no Parcel; for a remote Binder it returns null, and the object is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IYidunClientAidlInterface))) {
                return ((IYidunClientAidlInterface) iin);
            }
            return new IYidunClientAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user call codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION are answered without the check, and a token for another
            // descriptor makes enforceInterface throw.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_sendYidunHeartData: {
                    String _arg0;
                    _arg0 = data.readString();
                    byte[] _arg1;
                    // Reads the length-prefixed array that writeByteArray wrote, so a null array
                    // sent arrives as null.
                    _arg1 = data.createByteArray();
                    this.sendYidunHeartData(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendYidunToken: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.sendYidunToken(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IYidunClientAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void sendYidunHeartData(String aBusinessId, byte[] aSecData) throws RemoteException {
                // Parcels come from a pool and are returned in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aBusinessId);
                    _data.writeByteArray(aSecData);
                    // Flags 0 makes this a blocking call that waits for onTransact on the other
                    // side to finish.
                    mRemote.transact(Stub.TRANSACTION_sendYidunHeartData, _data, _reply, 0);
                    // Rethrows any exception the Stub recorded in the reply; writeNoException on
                    // that side means there is none.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendYidunToken(String aProductId, String aBusinessId, String aToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aProductId);
                    _data.writeString(aBusinessId);
                    _data.writeString(aToken);
                    mRemote.transact(Stub.TRANSACTION_sendYidunToken, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
