/*
 * Defines a Binder interface with two calls, each sending a string and a map and getting a string
 * back. Stub.asInterface returns the local implementation when the binder lives in this process;
 * otherwise it wraps the binder in Proxy2, which marshals the arguments into a Parcel and
 * transacts with code 1 or 2. On the serving side, Stub.onTransact reads the same fields in the
 * same order, calls the implementation, and writes the result after a no-exception marker.
 */
package com.xiaomi.http.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IHttpService extends IInterface {
    String request(String str, Map map) throws RemoteException;

    String requestSecure(String str, Map map) throws RemoteException;

    public static abstract class Stub extends Binder implements IHttpService {
        /**
         * The proxy writes this as the interface token and the stub checks it with
         * enforceInterface, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.xiaomi.xmsf.push.service.IHttpService";

        private static class Proxy2 implements IHttpService {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String request(String str, Map map) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeMap(map);
                    // Flag 0 makes the call synchronous, so the reply is filled in before transact
                    // returns.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result string is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public String requestSecure(String str, Map map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeMap(map);
                    // Same parcel layout as request, but sent under transaction code 2.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static IHttpService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Any binder whose local interface is not an IHttpService, including every binder from
            // another process, is wrapped in a proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IHttpService)) ? new Proxy2(iBinder) : (IHttpService) queryLocalInterface;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Reads the string and then the map, in the order the proxy wrote them; the
                    // map is rebuilt with this class's loader.
                    String request = request(parcel.readString(), parcel.readHashMap(getClass().getClassLoader()));
                    parcel2.writeNoException();
                    parcel2.writeString(request);
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    String requestSecure = requestSecure(parcel.readString(), parcel.readHashMap(getClass().getClassLoader()));
                    parcel2.writeNoException();
                    parcel2.writeString(requestSecure);
                    return true;
                // Replies with only the descriptor string, without checking the interface token.
                case 1598968902:
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
