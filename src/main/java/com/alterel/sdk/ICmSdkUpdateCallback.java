/*
 * Carries two completion calls, FinishUpdateCheck and FinishUpdateData, over Binder between
 * processes. The Proxy packs the arguments into a Parcel and calls transact with code 1 or 2.
 * Stub.onTransact reads them back in the same order and calls the abstract method its subclass
 * provides.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports the cleaning-data update: the check, then the download.
 */
public interface ICmSdkUpdateCallback extends IInterface {
    void FinishUpdateCheck(int errorCode, long size, String version) throws RemoteException;

    void FinishUpdateData(int errorCode) throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements ICmSdkUpdateCallback {
        private static final String DESCRIPTOR = "com.alterel.sdk.ICmSdkUpdateCallback";

        public Stub() {
            // Lets queryLocalInterface return this object, so a caller in the same process calls
            // it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static ICmSdkUpdateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Another process's binder has no local interface and is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICmSdkUpdateCallback ? (ICmSdkUpdateCallback) local : new Proxy(binder);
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
            // Only codes 1 and 2 are handled here; code 3 and others go to Binder.onTransact.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel without this interface's token throws SecurityException here.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Reads int, long, string in the order the Proxy writes them; size must be
                    // read with readLong to match writeLong, or the version string would be read
                    // from the wrong place.
                    FinishUpdateCheck(data.readInt(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    FinishUpdateData(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICmSdkUpdateCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void FinishUpdateCheck(int errorCode, long size, String version) throws RemoteException {
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeLong(size);
                    data.writeString(version);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    // Rethrows an exception the receiver's FinishUpdateCheck reported; transact
                    // with flags 0 has already waited for it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void FinishUpdateData(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    // Code 2 reaches case 1 in the Stub, which reads the error code.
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
