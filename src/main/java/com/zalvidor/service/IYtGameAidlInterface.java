/*
 * Defines a cross-process binder contract through which a caller sends game account, role, payment
 * and touch values, with no call returning a value. On the calling side, Proxy writes the
 * interface token and the arguments into a Parcel, calls transact with a fixed code and rethrows
 * any remote error. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the matching abstract method. asInterface chooses between a
 * local Stub and a Proxy, and Default is an implementation whose methods do nothing.
 */
package com.zalvidor.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYtGameAidlInterface extends IInterface {
    /**
     * Every Proxy call writes this as the interface token and Stub.onTransact checks it, so both
     * processes must be built with the same string or calls are rejected.
     */
    String DESCRIPTOR = "com.zalvidor.service.IYtGameAidlInterface";

    void createRole(String aExtra) throws RemoteException;

    void finishPay(int aStatus) throws RemoteException;

    void login(String aExtra) throws RemoteException;

    void logout() throws RemoteException;

    void serverFinishPay(String aOrderId, String aCtOrderId, String aSign, String aSignType, int aResultCode) throws RemoteException;

    void setGuid(long aGuid) throws RemoteException;

    void setHTPImpIoctl(int aValueX, int aValueY) throws RemoteException;

    void setRoleInfo(String aRoleName, String aServerName, String aLevel, String aGuid, String aUserName) throws RemoteException;

    void startPay(String aProductName, String aProductId, String aProductDesc, String aExtra) throws RemoteException;

    
    /**
     * A service subclasses this, implements the nine methods and returns the instance from onBind;
     * incoming transactions arrive in onTransact, which turns each into a direct call on the
     * subclass.
     */
    public static abstract class Stub extends Binder implements IYtGameAidlInterface {
        /**
         * These codes are the wire protocol shared by Stub and Proxy: each must be unique, and
         * changing one breaks any peer built with the old value. They run from 1 to 9, inside
         * FIRST_CALL_TRANSACTION (1) to LAST_CALL_TRANSACTION, so every call gets the token check;
         * setGuid, for example, uses code 1.
         */
        static final int TRANSACTION_createRole = 8;
        static final int TRANSACTION_finishPay = 5;
        static final int TRANSACTION_login = 6;
        static final int TRANSACTION_logout = 9;
        static final int TRANSACTION_serverFinishPay = 7;
        static final int TRANSACTION_setGuid = 1;
        static final int TRANSACTION_setHTPImpIoctl = 3;
        static final int TRANSACTION_setRoleInfo = 2;
        static final int TRANSACTION_startPay = 4;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it and asInterface returns the object itself instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder living in this process is returned as is, so calls
         * become plain method calls with no parceling; any other binder is wrapped in a Proxy and
         * every call goes through transact.
         */
        public static IYtGameAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test keeps a local interface of another type registered under the
            // same descriptor from being cast; such a binder is wrapped in a Proxy instead.
            if (iin == null || !(iin instanceof IYtGameAidlInterface)) {
                return new Proxy(obj);
            }
            return (IYtGameAidlInterface) iin;
        }

        @Override 
        public IBinder asBinder() {
            return this;
        }

        @Override 
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call codes carry a token, so only they are checked; enforceInterface throws a
            // SecurityException when the token differs from DESCRIPTOR, and the method is never
            // reached.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is the system query for the descriptor; it lies outside the
            // call range, carries no token and is answered here.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case reads arguments in exactly the order Proxy writes them; reading out of
            // order or with the wrong type shifts every later value.
            switch (code) {
                case TRANSACTION_setGuid:
                    setGuid(data.readLong());
                    // writeNoException marks a normal return, which the caller's readException
                    // consumes; each of the nine cases writes it.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setRoleInfo:
                    setRoleInfo(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setHTPImpIoctl:
                    setHTPImpIoctl(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startPay:
                    startPay(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_finishPay:
                    finishPay(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_login:
                    login(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_serverFinishPay:
                    serverFinishPay(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_createRole:
                    createRole(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logout:
                    logout();
                    reply.writeNoException();
                    return true;
                // Codes no case handles go to Binder.onTransact, which serves system codes such as
                // dump and returns false for the rest.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        
        /**
         * Used when the service runs in another process. It holds only the remote binder; each
         * method builds a request, blocks on transact and checks the reply.
         */
        private static class Proxy implements IYtGameAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override 
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override 
            public void setGuid(long aGuid) throws RemoteException {
                // Both parcels come from a shared pool; the finally block returns them even when
                // transact or readException throws, and neither may be used after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because Stub.onTransact checks it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(aGuid);
                    // Flags 0 makes the call synchronous: this thread waits until the remote
                    // onTransact returns, so a slow implementation stalls the caller.
                    this.mRemote.transact(Stub.TRANSACTION_setGuid, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded in the reply; a dead remote
                    // process surfaces instead as a RemoteException from transact.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void setRoleInfo(String aRoleName, String aServerName, String aLevel, String aGuid, String aUserName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aRoleName);
                    _data.writeString(aServerName);
                    _data.writeString(aLevel);
                    _data.writeString(aGuid);
                    _data.writeString(aUserName);
                    // Stub reads these five strings back in this order, so swapping two parameters
                    // here swaps them on the receiving side without error.
                    this.mRemote.transact(Stub.TRANSACTION_setRoleInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void setHTPImpIoctl(int aValueX, int aValueY) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(aValueX);
                    _data.writeInt(aValueY);
                    this.mRemote.transact(Stub.TRANSACTION_setHTPImpIoctl, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void startPay(String aProductName, String aProductId, String aProductDesc, String aExtra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aProductName);
                    _data.writeString(aProductId);
                    _data.writeString(aProductDesc);
                    _data.writeString(aExtra);
                    this.mRemote.transact(Stub.TRANSACTION_startPay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void finishPay(int aStatus) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(aStatus);
                    this.mRemote.transact(Stub.TRANSACTION_finishPay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void login(String aExtra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aExtra);
                    this.mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void serverFinishPay(String aOrderId, String aCtOrderId, String aSign, String aSignType, int aResultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aOrderId);
                    _data.writeString(aCtOrderId);
                    _data.writeString(aSign);
                    _data.writeString(aSignType);
                    // The result code goes last, matching Stub's four readString calls followed by
                    // one readInt.
                    _data.writeInt(aResultCode);
                    this.mRemote.transact(Stub.TRANSACTION_serverFinishPay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void createRole(String aExtra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(aExtra);
                    this.mRemote.transact(Stub.TRANSACTION_createRole, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments the request holds only the token, which Stub still checks.
                    this.mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    
    /**
     * Every method does nothing and asBinder returns null, so this instance is not backed by any
     * binder.
     */
    public static class Default implements IYtGameAidlInterface {
        @Override 
        public void setGuid(long aGuid) throws RemoteException {
        }

        @Override 
        public void setRoleInfo(String aRoleName, String aServerName, String aLevel, String aGuid, String aUserName) throws RemoteException {
        }

        @Override 
        public void setHTPImpIoctl(int aValueX, int aValueY) throws RemoteException {
        }

        @Override 
        public void startPay(String aProductName, String aProductId, String aProductDesc, String aExtra) throws RemoteException {
        }

        @Override 
        public void finishPay(int aStatus) throws RemoteException {
        }

        @Override 
        public void login(String aExtra) throws RemoteException {
        }

        @Override 
        public void serverFinishPay(String aOrderId, String aCtOrderId, String aSign, String aSignType, int aResultCode) throws RemoteException {
        }

        @Override 
        public void createRole(String aExtra) throws RemoteException {
        }

        @Override 
        public void logout() throws RemoteException {
        }

        @Override 
        public IBinder asBinder() {
            return null;
        }
    }
}
