/*
 * Client side of the root daemon's binder interface. Stub.asInterface hands callers either an
 * implementation living in this process or a Proxy that turns each method into one binder
 * transaction. Each transaction carries the interface token, at most one string argument, and a
 * code chosen from the Stub constants. Every method except deleteFiles goes through call(), which
 * sends the request and checks the reply for an error. The typed helpers then read the result and
 * recycle the reply parcel. deleteFiles sends its request one-way together with an observer
 * binder, so it gets no reply.
 */
package com.cynorix.root;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sybelix.root.common.DelCacheObserver;

import java.util.List;

/**
 * Binder interface of the root daemon, a system service that runs file operations with root
 * rights. Only the client side is here: the daemon itself belongs to the device.
 */
public interface RootService extends IInterface {
    boolean updateUid() throws RemoteException;

    long getVersion() throws RemoteException;

    void stop() throws RemoteException;

    int queryFiles(String command, List result) throws RemoteException;

    boolean checkPath(String path) throws RemoteException;

    int execRc(String command) throws RemoteException;

    boolean deleteDir(String path) throws RemoteException;

    boolean deleteFile(String path) throws RemoteException;

    void deleteFiles(String path, DelCacheObserver observer) throws RemoteException;

    abstract class Stub {
        /**
         * The token and every transaction code must equal what the service side checks and
         * dispatches on; renumbering one sends calls to the wrong method.
         */
        static final String DESCRIPTOR = "com.cynorix.root.RootService";
        static final int TRANSACTION_updateUid = 1;
        static final int TRANSACTION_getVersion = 2;
        static final int TRANSACTION_stop = 3;
        static final int TRANSACTION_queryFiles = 4;
        static final int TRANSACTION_checkPath = 5;
        static final int TRANSACTION_execRc = 6;
        static final int TRANSACTION_deleteDir = 7;
        static final int TRANSACTION_deleteFile = 8;
        static final int TRANSACTION_deleteFiles = 9;

        /** A null binder yields null; a binder of this process that implements it is returned as is. */
        public static RootService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder belongs to this process
            // and was registered under this descriptor, so same-process callers skip parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RootService) {
                return (RootService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements RootService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; the reply is handed back unread, or null for a one-way call. */
            private Parcel call(int code, String arg, boolean withReply) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = withReply ? Parcel.obtain() : null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null arg writes nothing, so argument-less calls send only the token; a
                    // null path or command is sent the same way.
                    if (arg != null) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    if (reply != null) {
                        // Rethrows any exception the service wrote into the reply, before a caller
                        // reads a value from it.
                        reply.readException();
                    }
                    return reply;
                } finally {
                    // Only the request parcel is recycled here; the reply belongs to the caller,
                    // which recycles it after reading.
                    data.recycle();
                }
            }

            private boolean callBoolean(int code, String arg) throws RemoteException {
                Parcel reply = call(code, arg, true);
                try {
                    // The boolean comes back as an int: any non-zero value reads as true, for
                    // example 1 or -1.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            private int callInt(int code, String arg) throws RemoteException {
                Parcel reply = call(code, arg, true);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            public boolean updateUid() throws RemoteException {
                return callBoolean(TRANSACTION_updateUid, null);
            }

            public long getVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getVersion, null, true);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            public void stop() throws RemoteException {
                // Waits for a reply even though nothing is returned, so an exception from the
                // service still reaches the caller.
                call(TRANSACTION_stop, null, true).recycle();
            }

            public int queryFiles(String command, List result) throws RemoteException {
                Parcel reply = call(TRANSACTION_queryFiles, command, true);
                try {
                    // The reply holds the count first, then a string list that is read into the
                    // caller's result list; the count is returned unchanged.
                    int count = reply.readInt();
                    reply.readStringList(result);
                    return count;
                } finally {
                    reply.recycle();
                }
            }

            public boolean checkPath(String path) throws RemoteException {
                return callBoolean(TRANSACTION_checkPath, path);
            }

            public int execRc(String command) throws RemoteException {
                return callInt(TRANSACTION_execRc, command);
            }

            public boolean deleteDir(String path) throws RemoteException {
                return callBoolean(TRANSACTION_deleteDir, path);
            }

            public boolean deleteFile(String path) throws RemoteException {
                return callBoolean(TRANSACTION_deleteFile, path);
            }

            public void deleteFiles(String path, DelCacheObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    // A null observer is sent as a null binder.
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // FLAG_ONEWAY returns without waiting and with no reply parcel, so no outcome
                    // or service exception comes back from this call.
                    remote.transact(TRANSACTION_deleteFiles, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
