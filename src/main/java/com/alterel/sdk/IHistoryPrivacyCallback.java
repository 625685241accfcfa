/*
 * Carries a history scan's findings over Binder between processes through two calls,
 * onFindPrivacyItem with code 1 and onPrivacyDataScanFinish with code 2. The Proxy writes the
 * arguments into a Parcel in parameter order and sends it with transact. Stub.onTransact checks
 * the token, reads them back in that order and calls the abstract method.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports a search-history scan.
 */
public interface IHistoryPrivacyCallback extends IInterface {
    void onFindPrivacyItem(int type, String name, String desc, int count, String url, String path) throws RemoteException;

    void onPrivacyDataScanFinish() throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements IHistoryPrivacyCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.IHistoryPrivacyCallback";

        public Stub() {
            // Registration under DESCRIPTOR lets asInterface hand this Stub unwrapped to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static IHistoryPrivacyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Null for a binder from another process, which then gets a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHistoryPrivacyCallback ? (IHistoryPrivacyCallback) local : new Proxy(binder);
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
            // Codes 1 and 2 only; anything else goes to Binder.onTransact.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the token in the parcel is not this DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Reads int, string, string, int, string, string, mirroring the Proxy's writes
                    // of type, name, desc, count, url, path; arguments are evaluated left to
                    // right, so reordering either side alone mismatches the fields.
                    onFindPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
                    // Needed even with no result, as each Proxy method calls readException.
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    onPrivacyDataScanFinish();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHistoryPrivacyCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onFindPrivacyItem(int type, String name, String desc, int count, String url, String path) throws RemoteException {
                // Pooled parcels, recycled in finally so a throwing transact does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(name);
                    data.writeString(desc);
                    data.writeInt(count);
                    data.writeString(url);
                    data.writeString(path);
                    // Flags 0: the thread waits until the receiver's onTransact has returned.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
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
                    // Sends only the interface token, which enforceInterface on the other side
                    // checks.
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
