/*
 * Carries the cleaning engine's calls between processes. A Proxy flattens each call into a Parcel
 * and sends it through the IBinder it holds, and Stub.onTransact unpacks the Parcel and invokes
 * the abstract method a subclass implements. Every method owns a fixed offset from
 * FIRST_CALL_TRANSACTION, and the proxy must write arguments in exactly the order the stub reads
 * them, so both halves change together. Scan methods are void and pass a callback binder, which
 * the stub turns back into a callback object through that type's own asInterface. Getters return
 * their value in the reply after the exception marker.
 */
package com.alterel.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The cleaning engine's service, as CleanService offers it and CmEngine binds it.
 */
public interface IKSCleaner extends IInterface {
    /**
     * Offset 0, so its code is FIRST_CALL_TRANSACTION itself. Each method's offset is its position
     * in this list counted from zero, up to pathCalcSize at 27. Reordering these declarations
     * without matching the stub and proxy would route calls to the wrong method.
     */
    int getVersion() throws RemoteException;

    void scanCache(int flags, ICacheCallback callback) throws RemoteException;

    /**
     * Same layout as scanCache: the int flags goes before the callback binder.
     */
    void scanResidual(int flags, IResidualCallback callback) throws RemoteException;

    void scanSystemCache(ISystemCacheCallback callback) throws RemoteException;

    void scanPrivacyCache(ICacheCallback callback) throws RemoteException;

    /**
     * The proxy sends flags, the callback binder and then white, in that order. A null white array
     * is allowed on the wire and arrives as null.
     */
    void scanCacheForWhite(int flags, ICacheCallback callback, String[] white) throws RemoteException;

    void scanResidualForWhite(int flags, IResidualCallback callback, String[] filter) throws RemoteException;

    /**
     * Returns a string array built from the reply; a null sent by the stub comes back to the
     * caller as null.
     */
    String[] getResidualFilePaths(String packageName) throws RemoteException;

    void scanBigFile(IBigFileCallback callback) throws RemoteException;

    String[] getCanDeleteResidualFilePaths(String packageName) throws RemoteException;

    void init(String mcc, String mnc) throws RemoteException;

    void scanPrivacyData(IPrivacyDataCallback callback) throws RemoteException;

    void scanBrowserPrivacyData(IBrowserPrivacyCallback callback) throws RemoteException;

    void scanAppPrivacyData(IAppPrivacyCallback callback) throws RemoteException;

    void scanCallPrivacyData(ICallPrivacyCallback callback) throws RemoteException;

    void scanSMSPrivacyData(ISMSPrivacyCallback callback) throws RemoteException;

    void scanHistoryPrivacyData(IHistoryPrivacyCallback callback) throws RemoteException;

    /**
     * The raw List goes over with Parcel.writeList, so each element must be a type Parcel can
     * write generically, such as a String, a boxed primitive or a Parcelable. The stub receives it
     * as an ArrayList.
     */
    void queryDirInfo(List flist, IQueryInfoCallback callback) throws RemoteException;

    void scanAdDir(IAdDirCallback callback) throws RemoteException;

    void scanSysFixedFile(ISysFixedFileCallback callback) throws RemoteException;

    /**
     * The flag crosses the binder as an int, 1 for true and 0 for false.
     */
    void SetEnableAutoUpdate(boolean yes) throws RemoteException;

    boolean IsEnableAutoUpdate() throws RemoteException;

    void SetEnableNetworkAccess(boolean yes) throws RemoteException;

    boolean IsEnableNetworkAccess() throws RemoteException;

    void StartUpdateCheck(ICmSdkUpdateCallback callback) throws RemoteException;

    /**
     * Takes no arguments; the request carries only the interface token.
     */
    void StartUpdateData() throws RemoteException;

    String GetDataVersion() throws RemoteException;

    /**
     * The size is returned as a 64-bit long, written with writeLong by the stub and read with
     * readLong by the proxy.
     */
    long pathCalcSize(String path) throws RemoteException;

    /**
     * Receiving side; transaction codes follow the order of the methods above, from 1.
     */
    abstract class Stub extends Binder implements IKSCleaner {
        /**
         * Interface token shared by both halves. The proxy writes it at the head of every request,
         * the stub checks it with enforceInterface, and asInterface looks up a local
         * implementation by it, so both processes must hold the identical string.
         */
        private static final String DESCRIPTOR = "com.alterel.sdk.IKSCleaner";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns
            // this instance, which lets asInterface in the same process call it directly with no
            // marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder yields null; a binder of this process is returned as is. */
        public static IKSCleaner asInterface(IBinder binder) {
            // Checked first because queryLocalInterface cannot be called on null; callers must
            // handle the null result.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface gives a non-null result only for a binder living in this process
            // and attached under the same descriptor. Any other binder gets a new Proxy on each
            // call, with no caching, and every method then goes through a transaction.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKSCleaner ? (IKSCleaner) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so writing it with writeStrongBinder gives the remote
            // side a reference that routes calls back to this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answered before the range check and without enforceInterface, because this query
            // carries no interface token. The reply names the interface so a caller can learn what
            // the binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The 28 methods use offsets 0 to 27. Any code outside that window, such as
            // FIRST_CALL_TRANSACTION + 28 or a code the platform reserves, goes to Binder's
            // default handling, so this bound must grow whenever a method is added.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 27) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token the proxy wrote first and throws a SecurityException on a mismatch,
            // before any argument is read. After it, the read position sits on the first argument.
            data.enforceInterface(DESCRIPTOR);
            // The switch key is the method's offset; for example, code FIRST_CALL_TRANSACTION + 5
            // gives 5 and dispatches scanCacheForWhite.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Offset 0 has no arguments, so nothing is read after the token; the int
                    // result follows the marker.
                    int result = getVersion();
                    // The no-exception marker must precede any result, because the proxy's
                    // readException consumes it before reading the value.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 1: {
                    // Java evaluates call arguments left to right, so the int flags is read before
                    // the callback binder, matching the proxy's write order. A null binder becomes
                    // a null callback, which the implementation receives as is.
                    scanCache(data.readInt(), ICacheCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    scanResidual(data.readInt(), IResidualCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    // Methods taking only a callback read a single binder. The callback type's own
                    // asInterface wraps it, or returns the local object if the callback lives in
                    // this process.
                    scanSystemCache(ISystemCacheCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    scanPrivacyCache(ICacheCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    // The string array is read third because the proxy writes it after the
                    // callback; createStringArray returns null when a null array was sent.
                    scanCacheForWhite(data.readInt(), ICacheCallback.Stub.asInterface(data.readStrongBinder()), data.createStringArray());
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    scanResidualForWhite(data.readInt(), IResidualCallback.Stub.asInterface(data.readStrongBinder()), data.createStringArray());
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    String[] result = getResidualFilePaths(data.readString());
                    reply.writeNoException();
                    // Written after the marker so the proxy's createStringArray finds it next; a
                    // null result is encoded as null and read back as null.
                    reply.writeStringArray(result);
                    return true;
                }
                case 8: {
                    scanBigFile(IBigFileCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    // Same layout as offset 7: one string in, a string array out after the marker.
                    String[] result = getCanDeleteResidualFilePaths(data.readString());
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case 10: {
                    // The first string read becomes mcc and the second mnc. Both are strings, so a
                    // swapped write order in the proxy would not be caught by any type check.
                    init(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    scanPrivacyData(IPrivacyDataCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    scanBrowserPrivacyData(IBrowserPrivacyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 13: {
                    scanAppPrivacyData(IAppPrivacyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    scanCallPrivacyData(ICallPrivacyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    scanSMSPrivacyData(ISMSPrivacyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    scanHistoryPrivacyData(IHistoryPrivacyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 17: {
                    // readArrayList uses the given class loader to rebuild any Parcelable or
                    // Serializable elements, and the loader of the concrete Stub subclass is used,
                    // so element classes must be visible to it. The list is read before the
                    // callback binder, as the proxy writes it.
                    queryDirInfo(data.readArrayList(getClass().getClassLoader()), IQueryInfoCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    scanAdDir(IAdDirCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 19: {
                    scanSysFixedFile(ISysFixedFileCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    // Any non-zero int counts as true; the proxy only ever sends 1 or 0.
                    SetEnableAutoUpdate(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 21: {
                    boolean result = IsEnableAutoUpdate();
                    reply.writeNoException();
                    // Encoded as 1 or 0, which the proxy decodes with readInt() != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 22: {
                    SetEnableNetworkAccess(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case 23: {
                    boolean result = IsEnableNetworkAccess();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 24: {
                    // The update-check callback is read as a binder like the scan callbacks, and
                    // the reply is sent once the implementation returns.
                    StartUpdateCheck(ICmSdkUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 25: {
                    // No arguments and no result; only the marker is written.
                    StartUpdateData();
                    reply.writeNoException();
                    return true;
                }
                case 26: {
                    String result = GetDataVersion();
                    reply.writeNoException();
                    // A null string from the implementation is written as null and read back as
                    // null by readString.
                    reply.writeString(result);
                    return true;
                }
                case 27: {
                    long result = pathCalcSize(data.readString());
                    reply.writeNoException();
                    // writeLong matches the proxy's readLong, so the full 64-bit size reaches the
                    // caller.
                    reply.writeLong(result);
                    return true;
                }
                // Every offset from 0 to 27 has its own case, so this branch is reached only if
                // the range check and the cases fall out of step.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller-side implementation, used when the engine's binder lives in another process. Each
         * method runs one blocking transaction, and the class holds no other state.
         */
        private static class Proxy implements IKSCleaner {
            /**
             * Target of every transaction; asBinder returns it so the proxy can be passed on as
             * the same remote binder.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                // Holds the binder as given; asInterface never passes null here because it returns
                // early for a null binder.
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Both parcels come from the platform's pool and go back to it in the finally
                // block, so they are released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must be written first, since the stub's enforceInterface reads the token
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a two-way call: this thread blocks until the remote onTransact
                    // returns and fills the reply. A dead remote process surfaces as a
                    // RemoteException.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    // Rethrows any exception the stub side wrote into the reply; the result is
                    // read only when none was recorded.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanCache(int flags, ICacheCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    // A null callback is sent as a null binder. Otherwise its binder is sent,
                    // through which the remote side can call the callback object in this process.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanResidual(int flags, IResidualCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanSystemCache(ISystemCacheCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanPrivacyCache(ICacheCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanCacheForWhite(int flags, ICacheCallback callback, String[] white) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Written last to match the stub's read order; a null array is allowed and
                    // arrives as null.
                    data.writeStringArray(white);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanResidualForWhite(int flags, IResidualCallback callback, String[] filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flags);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeStringArray(filter);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getResidualFilePaths(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, reply, 0);
                    reply.readException();
                    // Builds a new array from the reply; when the stub wrote null, the caller
                    // receives null.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanBigFile(IBigFileCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getCanDeleteResidualFilePaths(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(FIRST_CALL_TRANSACTION + 9, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void init(String mcc, String mnc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // mcc is written before mnc, the order in which the stub reads its two
                    // strings.
                    data.writeString(mcc);
                    data.writeString(mnc);
                    remote.transact(FIRST_CALL_TRANSACTION + 10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanPrivacyData(IPrivacyDataCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanBrowserPrivacyData(IBrowserPrivacyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanAppPrivacyData(IAppPrivacyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 13, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanCallPrivacyData(ICallPrivacyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 14, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanSMSPrivacyData(ISMSPrivacyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanHistoryPrivacyData(IHistoryPrivacyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 16, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryDirInfo(List flist, IQueryInfoCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeList writes the element count and then each element with writeValue. An
                    // element type Parcel cannot marshal throws a RuntimeException here, before
                    // any transaction is made, and a null list is also accepted.
                    data.writeList(flist);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 17, data, reply, 0);
                    // Even a void call reads the reply, so an exception thrown in the engine is
                    // rethrown to this caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanAdDir(IAdDirCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 18, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scanSysFixedFile(ISysFixedFileCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 19, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void SetEnableAutoUpdate(boolean yes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // true goes as 1 and false as 0, matching the stub's readInt() != 0.
                    data.writeInt(yes ? 1 : 0);
                    remote.transact(FIRST_CALL_TRANSACTION + 20, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean IsEnableAutoUpdate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 21, data, reply, 0);
                    reply.readException();
                    // Any non-zero int is taken as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void SetEnableNetworkAccess(boolean yes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(yes ? 1 : 0);
                    remote.transact(FIRST_CALL_TRANSACTION + 22, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean IsEnableNetworkAccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 23, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void StartUpdateCheck(ICmSdkUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a binder, which lets the engine call the callback object back in
                    // this process.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 24, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void StartUpdateData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Carries only the token; the reply is still checked for an exception.
                    remote.transact(FIRST_CALL_TRANSACTION + 25, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String GetDataVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 26, data, reply, 0);
                    reply.readException();
                    // readString returns null when the stub wrote null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long pathCalcSize(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null path is written as a null string and arrives at the implementation as
                    // null.
                    data.writeString(path);
                    remote.transact(FIRST_CALL_TRANSACTION + 27, data, reply, 0);
                    reply.readException();
                    // Read as a 64-bit long to match the stub's writeLong.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
