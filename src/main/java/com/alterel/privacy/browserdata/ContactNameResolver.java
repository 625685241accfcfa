/*
 * Maps phone numbers to contact display names using an in-memory table filled from the device's
 * phone contacts. One shared instance, created on the first getInstance and holding the
 * application context, serves all callers. loadContacts must run before lookups can find anything:
 * it empties the table, queries phone rows and stores each number, with spaces and hyphens
 * removed, as the key for its display name. lookupName normalizes its input the same way, tries an
 * exact match, then optionally a suffix match so numbers with and without an international prefix
 * still pair up. clear empties the table and keeps the instance.
 */
package com.alterel.privacy.browserdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import com.alterel.util2.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ContactNameResolver {

    private static ContactNameResolver instance;
    /**
     * Keys are normalized numbers and values are display names; a later row with the same number
     * overwrites the earlier name.
     */
    private Map contactNames;
    private Context context;

    static {
        instance = null;
    }

    private ContactNameResolver(Context context) {
        this.contactNames = null;
        // Storing the application context, not the caller's, keeps a short-lived context from
        // being held for the singleton's lifetime.
        this.context = context.getApplicationContext();
        this.contactNames = new HashMap();
    }

    public static ContactNameResolver getInstance(Context context) {
        // The context passed on later calls is ignored once the instance exists.
        if (instance == null) {
            instance = new ContactNameResolver(context);
        }
        return instance;
    }

    public String lookupName(String number, boolean searchAll) {
        // A null number throws here. For example, "138-1234 5678" becomes "13812345678".
        number = number.replace(" ", "").replace("-", "");
        String name = (String) this.contactNames.get(number);
        // The fallback runs only when searchAll is set and the normalized number is longer than 8
        // characters.
        if (name == null && searchAll && number.length() > 8) {
            // Tries suffixes from length-2 characters down to 9, longest first. For
            // "+8613812345678" (14 chars) it tries "613812345678", then "13812345678", which
            // matches a number stored without the prefix.
            if (number.startsWith("+")) {
                int index = number.length() - 2;
                while (index > 8) {
                    name = (String) this.contactNames.get(number.substring(number.length() - index, number.length()));
                    if (name != null) {
                        break;
                    }
                    index--;
                }
            } else {
                // Match a stored number that carries an international prefix in front of the given one
                for (Object keyObject : this.contactNames.keySet()) {
                    String key = (String) keyObject;
                    // The key must start with "+", be 2 to 5 characters longer and end with the
                    // given number; "+8613812345678" is 3 longer than "13812345678" and matches.
                    // When several keys qualify, the first in HashMap order wins, and that order
                    // is unspecified.
                    if (key.startsWith("+") && key.length() - number.length() <= 5 && key.length() - number.length() >= 2 && key.endsWith(number)) {
                        name = (String) this.contactNames.get(key);
                        break;
                    }
                }
            }
        }
        // Never returns null; no match gives an empty string.
        return name == null ? "" : name;
    }

    @SuppressLint("NewApi")
	public void loadContacts() {
        // ContactsContract exists from API level 5; below that the table is left unchanged.
        if (Build.VERSION.SDK_INT >= 5) {
            // The table is cleared before the query, so a failed or empty query leaves it empty.
            this.contactNames.clear();
            // Read by index below: 0 is the display name and 1 is the number.
            String[] PHONES_PROJECTION = new String[]{"display_name", "data1"};
            Cursor phones = null;
            try {
                phones = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
                // A null cursor and an empty result are logged separately; in both cases no rows
                // are loaded.
                if (phones == null || !phones.moveToFirst()) {
                    if (phones == null) {
                        Logger2.logPrivacy("GetContactsInfo-query-cursor is null");
                    } else {
                        Logger2.logPrivacy("GetContactsInfo-query-0");
                    }
                    if (phones != null) {
                        try {
                            phones.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.logPrivacy("GetContactsInfo-cursor close faild " + e.getMessage());
                        } catch (Error er) {
                            er.printStackTrace();
                            Logger2.logPrivacy("GetContactsInfo-cursor close faild" + er.getMessage());
                        }
                    }
                } else {
                    Logger2.logPrivacy("GetContactsInfo-query-" + Integer.toString(phones.getCount()));
                    do {
                        String contactName = phones.getString(0);
                        // A row with a null number throws here, and the catch below keeps only the
                        // rows loaded before it.
                        this.contactNames.put(phones.getString(1).replace(" ", "").replace("-", ""), contactName);
                    } while (phones.moveToNext());
                    if (phones != null) {
                        try {
                            phones.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            Logger2.logPrivacy("GetContactsInfo-cursor close faild " + e2.getMessage());
                        } catch (Error er2) {
                            er2.printStackTrace();
                            Logger2.logPrivacy("GetContactsInfo-cursor close faild" + er2.getMessage());
                        }
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                Logger2.logPrivacy("GetContactsInfo-error-" + e3.getMessage());
                if (phones != null) {
                    try {
                        phones.close();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        Logger2.logPrivacy("GetContactsInfo-cursor close faild " + e4.getMessage());
                    } catch (Error er3) {
                        er3.printStackTrace();
                        Logger2.logPrivacy("GetContactsInfo-cursor close faild" + er3.getMessage());
                    }
                }
            } catch (Throwable th) {
                if (phones != null) {
                    try {
                        phones.close();
                    } catch (Exception e42) {
                        e42.printStackTrace();
                        Logger2.logPrivacy("GetContactsInfo-cursor close faild " + e42.getMessage());
                    } catch (Error er4) {
                        er4.printStackTrace();
                        Logger2.logPrivacy("GetContactsInfo-cursor close faild" + er4.getMessage());
                    }
                }
                throw th;
            }
            // Also reached after an empty result or a caught Exception, so it does not mean
            // contacts were loaded.
            Logger2.logPrivacy("GetContactsInfo-completed");
        }
    }

    /**
     * Only the table is emptied; the instance and its context remain, and loadContacts refills it.
     */
    public void clear() {
        this.contactNames.clear();
    }
}
