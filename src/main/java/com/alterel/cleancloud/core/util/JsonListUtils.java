package com.alterel.cleancloud.core.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonListUtils {
	/**
	 * Converts a collection of strings into a JSON list.
	 * 
	 * @param list The list of strings to transform.
	 * @return A JSON array string with the strings as elements, or null
	 *         if no elements.
	 */
	public static String toJsonArray(Collection<String> list) {
		JSONArray jarray = new JSONArray();
		// A null list throws. An empty list returns null, not "[]".
		if (list.isEmpty()) {
			return null;
		}
		for(String s : list) {
			jarray.put(s);
		}
		
		return jarray.toString();
	}
	
	/**
	 * Splits a comma separated list of strings. Empty entries are kept.
	 * 
	 * @param encoded The comma separated list to be split.
	 * @return A list of the strings between the commas.
	 */
	public static ArrayList<String> splitCommaList(String encoded) {
		if (TextUtils.isEmpty(encoded)) {
			return null;
		}
		
		// The first pass counts entries and the longest entry to presize both buffers. "a,,b"
		// gives count 3 and max 1.
		int len = encoded.length();
		int count = 0;
		int max = 0;
		int curLen = 0;
		for (int curr = 0; curr < len; curr++) {
			char ch = encoded.charAt(curr);
			switch (ch) {
			case ',':
				count++;
				if (curLen > max) {
					max = curLen;
				}
				curLen = 0;
				continue;
			}
			
			curLen++;
		}
		count += 1;
		
		if (curLen > max) {
			max = curLen;
		}
		ArrayList<String> ret = new ArrayList<String>(count);
		StringBuilder part = new StringBuilder(max);
		for (int curr = 0; curr < len; curr++) {
			char ch = encoded.charAt(curr);
			switch (ch) {
			case ',':
				ret.add(part.toString());
				part.delete(0, part.length());
				continue;
			}
			part.append(ch);
		}
		// The last segment is always added, so "a," yields ["a", ""].
		ret.add(part.toString());
		
		return ret;
	}

	public static int[] toIntArray(JSONArray jArray) throws JSONException {
		int length = jArray.length();
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = jArray.getInt(i);
		}
		return result;
	}
	
	/**
	 * Returns a list of strings from a JSON array string. Input that does not
	 * start with '[' is wrapped in square brackets before parsing.
	 * 
	 * Malformed JSON will be ignored. 
	 *  
	 * @param objects A JSON array, or its elements without the surrounding brackets.
	 * @return The elements as strings, or null if there are none.
	 */
	public static ArrayList parseJsonListLenient(String objects) {
		if (TextUtils.isEmpty(objects)) {
			return null;
		}
			
		// Only the first character is checked, so input with leading whitespace before '[' gets
		// wrapped a second time.
		if (objects.charAt(0) != '[') {
			StringBuilder sb = new StringBuilder(objects.length() + 2);
			objects = sb.append('[').append(objects).append(']').toString();
		}
		
		return parseJsonStringList(objects);
	}
	
	public static ArrayList parseJsonStringList(String jsonText) {
		if (!TextUtils.isEmpty(jsonText)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonText);
				int count = jsonArray.length();
				if (count != 0) {
					ArrayList results = new ArrayList(count);
					for (int i = 0; i < count; i++) {
						// getString also returns non-string values in text form. Empty arrays and
						// malformed JSON both return null.
						results.add(jsonArray.getString(i));
					}
					return results;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
    }
	
	/**
	 * Unlike parseJsonStringList, parse errors propagate here, and "[]" yields an empty array
	 * rather than null.
	 */
	public static int[] parseJsonIntArray(String jsonText) throws JSONException{
		if (!TextUtils.isEmpty(jsonText)) {
			JSONArray jsonArray = new JSONArray(jsonText);
			int count = jsonArray.length();
			int[] results = new int[count];
			for (int i = 0; i < count; i++) {
				results[i] = jsonArray.getInt(i);
			}
			return results;
		}
		return null;
	}
}
