/*
 * Turns a phone number into a contact name through ContactNameResolver, using the owning call log
 * cleaner's context, and catches both Exception and Error from the lookup.
 */
package com.alterel.privacy.cleaner;

import com.alterel.callback.StringTransformer;
import com.alterel.privacy.browserdata.ContactNameResolver;

class SearchCallback implements StringTransformer {

	final CallLogCleaner callLogCleaner;

	SearchCallback(CallLogCleaner callLogCleaner) {
		this.callLogCleaner = callLogCleaner;
	}

	@Override
	public String transform(String phone, boolean id5West) {
		String outof = null;
		try {
			outof = ContactNameResolver.getInstance(callLogCleaner.context)
					.lookupName(phone, id5West);
		} catch (Exception | Error e) {
			// a failed lookup yields null
		}
		return outof;
	}
}
