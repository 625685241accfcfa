/*
 * Carries a privacy-data scan's results over Binder between processes through three calls, codes 1
 * to 3. The Proxy writes each call's arguments into a Parcel in parameter order and sends it with
 * transact. Stub.onTransact reads them back in the same order and calls the abstract method its
 * subclass provides. No call returns a value; the reply carries only the exception header.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports a call-log scan: the total, then each number.
 */
public interface ICallPrivacyCallback extends IInterface {
    void onFindPrimePrivacyData(int type, String label, int count) throws RemoteException;

    void onFindPrivacyItem(int type, String title, String description, int count, String path, String packageName) throws RemoteException;

    void onPrivacyDataScanFinish() throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements ICallPrivacyCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.ICallPrivacyCallback";

        public Stub() {
            // With this registration queryLocalInterface finds the Stub, so asInterface returns it
            // unwrapped to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static ICallPrivacyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Null for a binder of another process, which then gets wrapped in a new Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICallPrivacyCallback ? (ICallPrivacyCallback) local : new Proxy(binder);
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
            // Three calls occupy codes 1 to 3; code 4 and above, or below 1, fall to
            // Binder.onTransact.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 2) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the parcel's leading token names another interface,
            // before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Reads int, string, int in the order the Proxy writes type, label, count;
                    // Java evaluates the arguments left to right.
                    onFindPrimePrivacyData(data.readInt(), data.readString(), data.readInt());
                    // The exception header is written even with no result, because every Proxy
                    // call runs readException.
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    // Six reads that must mirror the Proxy's six writes: type, title, description,
                    // count, path, packageName. Swapping two strings here would not fail but would
                    // hand each value to the wrong parameter.
                    onFindPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    onPrivacyDataScanFinish();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICallPrivacyCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFindPrimePrivacyData(int type, String label, int count) throws RemoteException {
                // Pooled parcels, given back in finally so a throwing transact or readException
                // does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(label);
                    data.writeInt(count);
                    // Flags 0: a two-way call that blocks until the receiver returns and the reply
                    // is filled.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindPrivacyItem(int type, String title, String description, int count, String path, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(title);
                    data.writeString(description);
                    data.writeInt(count);
                    data.writeString(path);
                    data.writeString(packageName);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPrivacyDataScanFinish() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the Stub's enforceInterface still checks
                    // it.
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
