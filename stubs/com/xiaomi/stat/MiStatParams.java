package com.xiaomi.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's event parameters (see MiStat).
 */
public class MiStatParams {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
