package com.alterel.locale;

import android.content.Context;

/**
 * The language and country the engine's texts and cloud queries use.
 */
public class LocaleInfo {
    /** Stored in place of a language or country to follow the device's locale. */
    public static final String DEFAULT_LANGUAGE = "language_default";
    public static final String DEFAULT_COUNTRY = "country_default";

    private final String language;
    private final String country;

    public LocaleInfo(Context context, String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    /** The region tag, such as "zh_CN", or the language alone when no country is set. */
    public String getRegion() {
        return country == null || country.length() == 0 ? language : language + "_" + country;
    }
}
