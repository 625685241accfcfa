/*
 * Carries the privacy scan's reports between processes. IKSCleaner's stub turns the binder passed
 * to scanPrivacyData into an IPrivacyDataCallback through asInterface, and each call made on it
 * becomes one transaction at a fixed offset from FIRST_CALL_TRANSACTION, which the receiving Stub
 * subclass dispatches. The Proxy writes each method's ints, strings and boolean in a set order,
 * and onTransact must read them in that same order, since several methods mix ints and strings in
 * long lists. Each call is two-way, so the calling thread waits until the receiving method
 * returns.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Reports the all-in-one privacy scan: every kind of item, then one end.
 */
public interface IPrivacyDataCallback extends IInterface {
    /**
     * Offset 0. The nine methods take offsets 0 to 8 in declaration order, with
     * onPrivacyDataScanFinish at 8, and the stub and proxy both hard-code these numbers.
     */
    void onStartScan(int count) throws RemoteException;

    /**
     * Sent as int, string, string, int, string. The ints type and size are separated by strings,
     * so reordering on one side only shifts every later read.
     */
    void onFindBrowserPrivacyItem(int type, String name, String url, int size, String path) throws RemoteException;

    void onFindHistoryPrivacyItem(int type, String name, String desc, int count, String url, String path) throws RemoteException;

    /**
     * checked crosses the binder as an int, 1 for true and 0 for false.
     */
    void onFindAppPrivacyItem(int type, String path, String tag, boolean checked, String title) throws RemoteException;

    /**
     * Shares its argument layout with onFindCallPrimePrivacyData (int, string, int) but has its
     * own offset, 4 against 6.
     */
    void onFindSMSPrimePrivacyData(int type, String label, int count) throws RemoteException;

    /**
     * Seven arguments laid out as int, string, string, int, int, string, string. count and flags
     * sit next to each other as ints, so swapping them on one side only would pass unnoticed.
     */
    void onFindSMSPrivacyItem(int type, String label, String path, int count, int flags, String name, String iconUrl) throws RemoteException;

    void onFindCallPrimePrivacyData(int type, String label, int count) throws RemoteException;

    void onFindCallPrivacyItem(int type, String title, String description, int count, String path, String packageName) throws RemoteException;

    void onPrivacyDataScanFinish() throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements IPrivacyDataCallback {
        /**
         * Token that the proxy writes first and enforceInterface checks; the sending and receiving
         * processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.IPrivacyDataCallback";

        public Stub() {
            // Makes queryLocalInterface return this instance, so a callback in the same process as
            // its caller is invoked directly.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static IPrivacyDataCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A new Proxy is built each time a foreign binder is passed in; nothing is cached.
            return local instanceof IPrivacyDataCallback ? (IPrivacyDataCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answered without enforceInterface, since this query carries no token; the reply is
            // the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes past FIRST_CALL_TRANSACTION + 8, and below FIRST_CALL_TRANSACTION, go to
            // Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 8) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws a SecurityException when the token does not match, before any field is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    onStartScan(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    // Java evaluates arguments left to right, so these inline reads take type,
                    // name, url, size and path in exactly the proxy's write order.
                    onFindBrowserPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    onFindHistoryPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    // The fourth value read is checked; any non-zero int is true.
                    onFindAppPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt() != 0, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    onFindSMSPrimePrivacyData(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    // Seven reads in the proxy's order; the two adjacent readInt calls give count,
                    // then flags.
                    onFindSMSPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    onFindCallPrimePrivacyData(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    // Six reads (int, string, string, int, string, string), matching the proxy.
                    onFindCallPrivacyItem(data.readInt(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    // No arguments, so only the token is consumed; the marker still lets the
                    // proxy's readException complete.
                    onPrivacyDataScanFinish();
                    reply.writeNoException();
                    return true;
                }
                // All offsets 0 to 8 have cases, so this branch is reached only if the range check
                // and the cases fall out of step.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sender-side implementation that wraps the binder of a callback living in another
         * process, with one blocking transaction per call.
         */
        private static class Proxy implements IPrivacyDataCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder so the proxy can be written out again as the same
                // remote object.
                return remote;
            }

            @Override
            public void onStartScan(int count) throws RemoteException {
                // Parcels are taken from the pool and returned in finally, even if the transaction
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    // Flag 0 is a two-way call, so the sender waits here until the receiving
                    // onStartScan returns; a dead receiver raises a RemoteException.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    // Rethrows any exception the receiving side recorded.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindBrowserPrivacyItem(int type, String name, String url, int size, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(name);
                    data.writeString(url);
                    data.writeInt(size);
                    data.writeString(path);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindHistoryPrivacyItem(int type, String name, String desc, int count, String url, String path) throws RemoteException {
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
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindAppPrivacyItem(int type, String path, String tag, boolean checked, String title) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(path);
                    data.writeString(tag);
                    // Encodes checked as 1 or 0 for the stub's readInt() != 0.
                    data.writeInt(checked ? 1 : 0);
                    data.writeString(title);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindSMSPrimePrivacyData(int type, String label, int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(label);
                    data.writeInt(count);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindSMSPrivacyItem(int type, String label, String path, int count, int flags, String name, String iconUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(label);
                    data.writeString(path);
                    data.writeInt(count);
                    // flags goes right after count; the stub reads them in the same order.
                    data.writeInt(flags);
                    data.writeString(name);
                    data.writeString(iconUrl);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindCallPrimePrivacyData(int type, String label, int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(label);
                    data.writeInt(count);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFindCallPrivacyItem(int type, String title, String description, int count, String path, String packageName) throws RemoteException {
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
                    // Offset 7, directly before onPrivacyDataScanFinish at 8.
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, reply, 0);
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
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, reply, 0);
                    // Even the end call waits for the reply, so an exception thrown on the
                    // receiving side reaches the sender here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
