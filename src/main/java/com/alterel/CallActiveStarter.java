/*
 * Runnable that, when run, has the CallActiveManager singleton schedule its alarm with the
 * service's application context.
 */
package com.alterel;

import com.alterel.callactive.CallActiveManager;

class CallActiveStarter implements Runnable {

	final CleanService service;

	CallActiveStarter(CleanService service) {
		this.service = service;
	}

	@Override
	public void run() {
		CallActiveManager.getInstance().scheduleAlarm(
				service.getApplicationContext());
	}
}
