/*
 * Carries the calls of an app-cache scan across a Binder connection: a start with a count, one
 * call per scanned path, a finish, and one report per app cache with a description and a size. A
 * Proxy on the sending side packs each call into a Parcel and blocks in transact. Stub.onTransact
 * on the receiving side unpacks the call and invokes the abstract method. asInterface returns the
 * Stub itself when the binder is in this process, which skips parceling. onScanItem is the only
 * call that returns a value.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports a scan of the apps' caches in internal storage.
 */
public interface ISystemCacheCallback extends IInterface {
    void onStartScan(int count) throws RemoteException;

    boolean onScanItem(String path, int index) throws RemoteException;

    void onCacheScanFinish() throws RemoteException;

    /**
     * The first string of a found item is a package name, unlike the path sent by onScanItem. Both
     * travel as plain strings.
     */
    void onFindCacheItem(String packageName, String desc, long size) throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements ISystemCacheCallback {
        /**
         * Written as the token by each Proxy call and checked by enforceInterface; both ends must
         * use the identical string.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.ISystemCacheCallback";

        public Stub() {
            // Registers this object so that asInterface can find it through queryLocalInterface
            // and return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static ISystemCacheCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISystemCacheCallback ? (ISystemCacheCallback) local : new Proxy(binder);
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
            // Only codes 1 to 4 reach the token check and the switch; other codes are left to
            // Binder.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    onStartScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    // Reads path before index, matching the Proxy, because Java evaluates these
                    // argument expressions left to right.
                    boolean result = onScanItem(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 2: {
                    onCacheScanFinish();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    // For example, code 4 lands in case 3. Its reads match the Proxy's order of
                    // string, string, long.
                    onFindCacheItem(data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sender-side wrapper around a remote binder. Each method obtains two Parcels, sends one
         * synchronous transaction and recycles both in finally.
         */
        private static class Proxy implements ISystemCacheCallback {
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
                    // Flags 0 keeps the call synchronous, so the sender waits until the receiver
                    // has handled onStartScan.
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
                    // The reply holds the exception header and then the int; any nonzero value
                    // becomes true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCacheScanFinish() throws RemoteException {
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
            public void onFindCacheItem(String packageName, String desc, long size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(desc);
                    data.writeLong(size);
                    // Code 4 reaches case 3 in onTransact, which is onFindCacheItem.
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Both Parcels go back to the pool here, whether the transaction succeeded or
                    // threw.
                    data.recycle();
                }
            }
        }
    }
}
