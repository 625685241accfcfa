/*
 * Carries four query-progress calls across a Binder connection, with the same Java interface on
 * both ends. A sender calls a Proxy, which writes the interface token and the arguments into a
 * Parcel and waits in transact. The receiver's Stub.onTransact reads them back in the same order,
 * calls the matching abstract method and writes the reply. asInterface picks the side: a binder
 * from this process gives back the Stub itself, so its calls are plain Java calls with no
 * parceling. Only onQueryItem sends a value back, a boolean carried as an int.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports the cloud labels of folders, one query at a time.
 */
public interface IQueryInfoCallback extends IInterface {
    void onStartQuery(int count) throws RemoteException;

    /**
     * The returned boolean is the only data that flows back to the sender; what it means is
     * decided by the receiving implementation.
     */
    boolean onQueryItem(String path, int index) throws RemoteException;

    void onQueryItemEnd(String path, String label) throws RemoteException;

    void onQueryFinish() throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements IQueryInfoCallback {
        /**
         * Both sides must use this exact string: the Proxy writes it as the interface token and
         * onTransact checks it with enforceInterface, so any mismatch makes every call fail.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.IQueryInfoCallback";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface find this object, so
            // asInterface can skip the Proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static IQueryInfoCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQueryInfoCallback ? (IQueryInfoCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // This is the framework's request for the descriptor, so it is answered before the
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes 1 to 4 (FIRST_CALL_TRANSACTION is 1) belong to this interface; any other code
            // is left to Binder's own handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Subtracting FIRST_CALL_TRANSACTION turns the code into the method's position; for
            // example, code 3 sent by onQueryItemEnd becomes case 2.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    onStartQuery(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    boolean result = onQueryItem(data.readString(), data.readInt());
                    reply.writeNoException();
                    // writeNoException must come before the result because the Proxy calls
                    // readException before readInt; true travels as 1 and false as 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 2: {
                    onQueryItemEnd(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    onQueryFinish();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each method obtains two Parcels and makes one synchronous transaction. Both Parcels are
         * recycled in finally, even when transact or readException throws.
         */
        private static class Proxy implements IQueryInfoCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStartQuery(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    // Rethrows any exception the receiver recorded in the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onQueryItem(String path, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeInt(index);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, which matches the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQueryItemEnd(String path, String label) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeString(label);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQueryFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
