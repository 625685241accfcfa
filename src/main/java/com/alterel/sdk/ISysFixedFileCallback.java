/*
 * Carries the calls of a scan for fixed system junk files across a Binder connection: a start with
 * a count, one call per scanned path, a finish, and one report per found file with its size. The
 * Proxy writes the interface token and the arguments into a Parcel and waits in transact. The
 * Stub's onTransact checks the token, reads the arguments in the same order and calls the abstract
 * method. asInterface hands back the Stub directly when the binder is local. Only onScanItem
 * returns anything, a boolean that travels as an int.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports a scan for the system's known junk files.
 */
public interface ISysFixedFileCallback extends IInterface {
    void onStartScan(int count) throws RemoteException;

    boolean onScanItem(String path, int index) throws RemoteException;

    void onSysFixedFileScanFinish() throws RemoteException;

    /**
     * size is sent as a long and read with readLong, so the full 64-bit value reaches the
     * receiver.
     */
    void onFindSysFixedFileItem(String path, String desc, long size) throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements ISysFixedFileCallback {
        /**
         * Sent as the token by every Proxy call and required by enforceInterface, so it must match
         * on both sides.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.ISysFixedFileCallback";

        public Stub() {
            // This registration is what makes queryLocalInterface return this object for
            // in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static ISysFixedFileCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISysFixedFileCallback ? (ISysFixedFileCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes 1 to 4 are dispatched here; anything else goes to Binder without a token
            // check.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // For example, code 4 from onFindSysFixedFileItem becomes case 3.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    onStartScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    boolean result = onScanItem(data.readString(), data.readInt());
                    reply.writeNoException();
                    // The Proxy reads the exception header first and then this int, so the two
                    // writes must stay in this order.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 2: {
                    onSysFixedFileScanFinish();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    // The reads follow the Proxy's write order: path, desc, then size.
                    onFindSysFixedFileItem(data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sender-side wrapper around a remote binder. Each method makes one synchronous
         * transaction and recycles its two Parcels in finally, even when an exception is thrown.
         */
        private static class Proxy implements ISysFixedFileCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStartScan(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onScanItem(String path, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeInt(index);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    // A nonzero reply int counts as true, so the Stub's 1 or 0 comes back
                    // unchanged.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSysFixedFileScanFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindSysFixedFileItem(String path, String desc, long size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeString(desc);
                    // writeLong must pair with readLong in the Stub; a narrower write would
                    // misalign every value read after it.
                    data.writeLong(size);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    // Surfaces any exception the receiving method threw, after the synchronous
                    // call returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
