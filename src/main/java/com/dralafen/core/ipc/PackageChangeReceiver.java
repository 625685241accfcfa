/*
 * Turns received broadcasts into IpcDispatcher calls: package added or removed and screen on or
 * off become dispatchEvent calls with matching event constants. The private IPC action sent by
 * IpcBroadcastSender goes to onIpcBroadcast. Any other action is ignored.
 */
package com.dralafen.core.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* package */class PackageChangeReceiver extends BroadcastReceiver {
	
	final IpcDispatcher owner;
	
	/* package */PackageChangeReceiver(IpcDispatcher owner) {
		super();
		
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each received intent must carry an action, since a null action throws at the first
		// compareTo.
		String action = intent.getAction();
		// compareTo returning 0 means the strings are equal.
		if (action.compareTo(Intent.ACTION_PACKAGE_ADDED) == 0) {
			owner.dispatchEvent(IpcDispatcher.EVENT_PACKAGE_ADDED, context, intent);
		} else if (action.compareTo(Intent.ACTION_PACKAGE_REMOVED) == 0) {
			owner.dispatchEvent(IpcDispatcher.EVENT_PACKAGE_REMOVED, context, intent);
		} else if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0) {
			owner.dispatchEvent(IpcDispatcher.EVENT_SCREEN_ON, context, intent);
		} else if (action.compareTo(Intent.ACTION_SCREEN_OFF) == 0) {
			owner.dispatchEvent(IpcDispatcher.EVENT_SCREEN_OFF, context, intent);
		} else if (action.compareTo("action.com.alterel.ipc.broadcast") == 0) {
			owner.onIpcBroadcast(intent);
		}
	}

}
