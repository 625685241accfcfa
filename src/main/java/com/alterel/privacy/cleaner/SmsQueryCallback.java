/*
 * Maps a number and rowid to a contact name for SmsCleaner, through the ContactNameResolver
 * instance obtained with the cleaner's context.
 */
package com.alterel.privacy.cleaner;

import com.alterel.callback.StringTransformer;
import com.alterel.privacy.browserdata.ContactNameResolver;

class SmsQueryCallback implements StringTransformer {
    final SmsCleaner cleaner;

    SmsQueryCallback(SmsCleaner smsCleaner) {
        cleaner = smsCleaner;
    }

    @Override
    public String transform(String number, boolean rowid) {
        String contactName = null;
        // Any Exception or Error from getting the resolver or the lookup is swallowed, so the
        // method returns null then.
        try {
            ContactNameResolver localContactNameResolver = ContactNameResolver.getInstance(cleaner.context);
            contactName = localContactNameResolver.lookupName(number, rowid);
        } catch (Exception e) {
            // Don't do anything here.
        } catch (Error e) {
            // Don't do anything here.
        }
        return contactName;
    }

}
