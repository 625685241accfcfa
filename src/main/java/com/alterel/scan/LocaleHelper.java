/*
 * Static helpers over AppPreferences: build a lowercase language-country tag from the stored
 * locale, and read or write the network-access preference.
 */
package com.alterel.scan;

import android.content.Context;
import android.text.TextUtils;

import com.dralafen.core.AppEnvironment;
import com.alterel.prefs.AppPreferences;
import com.alterel.locale.LocaleInfo;

import java.util.Locale;

public class LocaleHelper {

    public static String getLocaleTag(){
        return buildLocaleTag(AppEnvironment.getInstance().getContext());
    }

    /**
     * Writes value as the network-access setting; isFeatureEnabled reads the same setting back.
     */
    public static void setBooleanPref(Context context, boolean value){
        AppPreferences.getInstance(context).setEnableNetworkAccess(value);
    }

    public static boolean isFeatureEnabled (Context ctx) {
        return AppPreferences.getInstance(ctx).isEnableNetworkAccess();
    }

    /**
     * Build locale tag string for current user interface.
     * @param ctx Context for retrieving resources
     * @return a lower-case "language-country" tag, or "en" if none is set.
     */
    public static String buildLocaleTag(Context ctx) {
        LocaleInfo locale = AppPreferences.getInstance(ctx).getLocaleInfo(ctx);
        String lang = locale.getLanguage();
        String coun = locale.getCountry();
        if(lang != null) {
            lang = lang.toLowerCase(Locale.ENGLISH);
        }

        // Examples: language "EN" with country "US" gives "en-us"; "fr" with a null country stays
        // "fr"; a null language with a null country falls through to "en".
        if(coun != null) {
            StringBuilder sb = new StringBuilder();
            lang = sb.append((TextUtils.isEmpty(lang) ? "" : lang)).
                    append((TextUtils.isEmpty(coun) ? "" :
                            ('-' + coun.toLowerCase(Locale.ENGLISH)))).toString();
        }

        return (TextUtils.isEmpty(lang) ? "en" : lang);
    }
}
