/*
 * Converts between a String-to-Integer HashMap and its JSON object text, using org.json.
 */
package com.alterel.support;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapUtil {
	
	public static String toJson(HashMap<String, Integer> map) {
		// A null map gives an empty string, and a JSON error also leaves the empty string.
		if(null == map) {
			return "";
		}
		
		JSONObject jo = new JSONObject(map);
		String jsonStr = "";
		try {
			jsonStr = jo.toString(0);
			// Removes any line breaks toString(0) inserts, so the result is single-line text.
			jsonStr = jsonStr.replace("\n", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonStr;
	}

	public static HashMap<String, Integer> parseJsonMap(String json) {
		HashMap<String, Integer> map = null;
		if (null == json) {
			return null;
		}
		JSONObject jo = null;
		try {
			// Text that does not parse as a JSON object leaves jo null, so the method returns
			// null, as it does for null input.
			jo = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(null != jo) {
			map = new HashMap<String, Integer>();
			Iterator<String> iterator = jo.keys();
			int value = 0;
			while (iterator.hasNext()) {
				String key = iterator.next();
				// A value getInt cannot read as an int is stored as 0 instead of being skipped.
				value = 0;
				try {
					value = jo.getInt(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put(key, value);
			}
		}
		
		return map;
	}

}
