/*
 * Binder interface with a single callback, onCacheDeleted, carrying a list of package names. The
 * stub's onTransact reads the list from the parcel and calls the local implementation. asInterface
 * returns the local object when the binder lives in this process, and otherwise a proxy that
 * writes the list and sends a one-way transaction. Both sides must use the same descriptor string.
 */
package com.sybelix.root.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface DelCacheObserver extends IInterface {
	
	public abstract class DelCacheObserverStub extends Binder implements
			DelCacheObserver {
		public DelCacheObserverStub() {
			// Attaching the descriptor lets queryLocalInterface return this object for callers in
			// the same process.
			attachInterface(this,
					"com.ijinshan.rt.common.IDelCacheObserver");
		}

		public static DelCacheObserver asInterface(IBinder obj) {
			if (obj == null)
				return null;

			IInterface iin = obj
					.queryLocalInterface("com.ijinshan.rt.common.IDelCacheObserver");
			if (iin != null && iin instanceof DelCacheObserver)
				return (DelCacheObserver) iin;

			return new DelCacheObserverProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// Answers descriptor queries with the same string used everywhere else in this
			// interface.
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.ijinshan.rt.common.IDelCacheObserver");
				return true;
			}
			case TRANSACTION_onCacheDeleted: {
				// enforceInterface checks that the caller wrote the matching descriptor token
				// first; no reply is written because the call is one-way.
				data.enforceInterface("com.ijinshan.rt.common.IDelCacheObserver");
				onCacheDeleted(data.createStringArrayList());
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class DelCacheObserverProxy implements DelCacheObserver {
			private IBinder remote;

			DelCacheObserverProxy(IBinder obj) {
				this.remote = obj;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onCacheDeleted(List packageNames) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.ijinshan.rt.common.IDelCacheObserver");
					data.writeStringList(packageNames);
					// FLAG_ONEWAY returns without waiting for the receiver, and no reply parcel is
					// passed.
					remote.transact(TRANSACTION_onCacheDeleted, data, null,
							FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

		}

		/**
		 * The first user transaction code; proxy and stub must agree on it.
		 */
		static final int TRANSACTION_onCacheDeleted = (IBinder.FIRST_CALL_TRANSACTION + 0);

	}

	public void onCacheDeleted(List packageNames) throws RemoteException;
}
