/*
 * Sends an IpcDispatcher message to the app's own receivers. The message code and two parameters
 * are wrapped in an IpcMessage, stored as an intent extra under a fixed action, and broadcast
 * through the owner's context.
 */
package com.dralafen.core.ipc;

import android.content.Intent;

import com.dralafen.core.PackageUtils;

/* package */class IpcBroadcastSender implements IpcDispatcher.IpcSender {
	
	final IpcDispatcher owner;
	
	/* package */IpcBroadcastSender(IpcDispatcher owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public int sendIpcBroadcast(int message, Object param1, Object param2) {
		Intent intent = new Intent();
		IpcDispatcher.IpcMessage ipcMessage = new IpcDispatcher.IpcMessage(message, param1, param2);
		// Limiting the intent to this package keeps delivery to this app's receivers; the name
		// comes through AppEnvironment, which must exist.
		intent.setPackage(PackageUtils.getPackageName3());
		intent.putExtra("extra_ipc_broadcast", ipcMessage);
		intent.setAction("action.com.alterel.ipc.broadcast");
		owner.context.sendBroadcast(intent);
		
		// The result is 0 whether or not anything received the broadcast.
		return 0;
	}

}
