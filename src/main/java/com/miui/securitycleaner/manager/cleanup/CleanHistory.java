/*
 * Loads the last clean time for each name from a private preferences JSON entry, keeping only
 * entries from the past day, and answers lookups with 0 for any name not kept.
 */
package com.miui.securitycleaner.manager.cleanup;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanHistory {
    private HashMap<String, Long> lastCleanTimes = new HashMap<String, Long>();
    private Context context;

    public CleanHistory(Context context) {
        this.context = context;

        String json = context.getSharedPreferences("system_cache_clean_history", Context.MODE_PRIVATE)
                .getString("data", "");
        long now = System.currentTimeMillis();
        // When nothing is stored or the text is not valid JSON, parsing throws and the map stays
        // empty, so every lookup returns 0.
        try {
            JSONObject jo = new JSONObject(json);
            for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                String key = it.next();
                long value = jo.optLong(key, 0);
                // Keeps only times strictly in the past and less than 24 hours old; with now =
                // 100000000, a value of 20000000 is kept, while 10000000 or any future time is
                // dropped.
                if (value < now && now - value < 86400000L) {
                    lastCleanTimes.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static CleanHistory create(Context context) {
        return new CleanHistory(context);
    }

    public long getLastCleanTime(String name) {
        Long v = lastCleanTimes.get(name);
        return v == null ? 0 : v;
    }
}
