/*
 * Maps language tags to short language codes, escapes characters that have special meaning to some
 * caller, and pads ids to six characters before converting them to bytes. The three helpers are
 * independent static methods with no shared state.
 */
package com.alterel.cleancloud.core.util;

import android.text.TextUtils;

public final class LocaleUtils {
    public static final String LANG_CN = "cn";
    public static final String LANG_TW = "tw";
    public static final String LANG_EN = "en";

    
	public static String normalizeLanguage(String language) {
		String language_code = null;
		if (language == null) {
		} else if (language.compareToIgnoreCase("zh-cn") == 0) {
			language_code = LANG_CN;
		} else if (language.compareToIgnoreCase("zh-tw") == 0) {
			language_code = LANG_TW;
		} else if (language.compareToIgnoreCase("zh-hk") == 0) {
			language_code = LANG_TW;
		} else {
			// Tags other than the three exact Chinese ones lose their region part, so "zh-SG"
			// becomes "zh" and then "cn", while "en-US" becomes "en". A null input returns null.
			String base_language = language;
			int dash = base_language.indexOf('-');
			if (-1 != dash) {
				base_language = base_language.substring(0, dash);
			}
			
			if (base_language.compareToIgnoreCase("zh") == 0) {
				language_code = LANG_CN;
			} else {
				language_code = base_language;
			}
		}
		
		return language_code;
	}
	
	/**
	 * Doubles '^' and '*', then replaces '=' with '^' and '&' with '*'.
	 * 
	 * @param keyword
	 *            Incoming keyword to transform.
	 * @return Keyword with escaped special characters.
	 */
    public static String escapeSpecialChars(String keyword) {
    	if(TextUtils.isEmpty(keyword)) {
    		return keyword;
    	}
    	
    	boolean hasSpecChar = false;
    	for (int i = 0, n = keyword.length(); i < n; ++i)
    	{
    		switch (keyword.charAt(i))
    		{	
	    		case '*':
	    		case '=':
	    		case '&':
	    		case '^':
	    			hasSpecChar = true;
	    			break;
	    		default:
	    			//Nothing to do here.
	    			break;
    		}
    	}
    	
    	if(hasSpecChar) {
	    	// Doubling must come before the two single-character swaps; otherwise the '^' and '*'
	    	// they insert would be doubled too. For example, "a=b^" becomes "a=b^^" and then
	    	// "a^b^^".
	    	keyword = keyword.replace("^", "^^");
	    	keyword = keyword.replace("*", "**");
	    	keyword = keyword.replace('=', '^');
	    	keyword = keyword.replace('&', '*');
    	}
	    
	    return keyword;
    }
    
	static public byte[] toPaddedBytes(String id) {
		if (null == id) {
			return null;
		}
		
		int idLength = id.length();
		// Shorter ids are right-padded with spaces, so "abc" becomes "abc   ". Longer ids are left
		// unchanged, and getBytes uses the platform default charset.
		if (idLength < 6) {
			StringBuffer paddedId = new StringBuffer();
			int total = 6;
			int pads = total - idLength;
			paddedId.append(id);
			for (int i = 0; i < pads; i++) {
				paddedId.append(" ");
			}
			id = paddedId.toString();
		}
		
		return (id.getBytes());
	}
}
