/*
 * Reads the advertising id by binding to the advertising-id service of Google Play services and
 * calling it over raw binder parcels. fetchAdvertisingId binds, then blocks in takeBinder until
 * onServiceConnected delivers the binder through a one-slot queue. It makes one transaction
 * through AdvertisingIdBinder and unbinds after any successful bind. Because connection callbacks
 * arrive on the main thread, the caller must be on another thread or the wait never ends.
 */
package com.miui.securitycleaner.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {
	
	public static String fetchAdvertisingId(Context context) {
		String result = null;
		final AdvertisingServiceConnection serviceConnection = new AdvertisingServiceConnection();
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		// When binding fails nothing is bound, so the method returns null without waiting or
		// unbinding.
		if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			try {
				IBinder binder = serviceConnection.takeBinder();
				AdvertisingIdBinder advertisingIdBinder = new AdvertisingIdBinder(binder);
				result = advertisingIdBinder.fetchId();
			} catch (Exception e) {
				// the id stays null on failure
			} finally {
				context.unbindService(serviceConnection);
			}
		}
		
		return result;
	}
	
	private static final class AdvertisingIdBinder implements IInterface {
		
		private IBinder binder;
		
		public AdvertisingIdBinder(IBinder binder) {
			this.binder = binder;
		}
		
		@Override
		public IBinder asBinder() {
			return binder;
		}
		
		public String fetchId() throws RemoteException {
			String id = null;
			
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				binder.transact(1, data, reply, 0);
				// readException rethrows an error reported by the service, and the caller's catch
				// turns that into a null id.
				reply.readException();
				id = reply.readString();
			} finally {
				reply.recycle();
				data.recycle();
			}
			
			return id;
		}
	}
	
	private static final class AdvertisingServiceConnection implements ServiceConnection {
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
		boolean connected = false;
		
		/**
		 * Works once per connection: a second call throws IllegalStateException, and take blocks
		 * until the connection callback puts the binder.
		 */
		public IBinder takeBinder() throws InterruptedException {
			if (this.connected) {
				throw new IllegalStateException();
			} else {
				this.connected = true;
				return binderQueue.take();
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				binderQueue.put(service);
			} catch (InterruptedException localInterruptedException) {
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
