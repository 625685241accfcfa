/*
 * Set of scan-type bit keys, each paired with a ScanRange, that describes what a ScanTask should
 * scan. putListener keeps the first range given for a key and returns this for chaining.
 * extractByMask builds a new map of the entries whose key shares any bit with the mask, and can
 * optionally move them out of this map.
 */
package com.miui.securitycleaner.manager.scan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ListenerMap {
    public enum ScanRange {
        SCAN_RANGE_COMMON,
        SCAN_RANGE_ADVANCED,
        SCAN_RANGE_SUPERPOWER
    }

    HashMap<Integer, ScanRange> listeners = new HashMap<>(5);

    public ListenerMap extractByMask(int mask, boolean b) {
        ListenerMap listenerMap = new ListenerMap();
        Iterator it = this.listeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Example: keys 1, 2 and 0x10 with mask 0x3 give a new map holding 1 and 2. With b
            // true those two are removed here through the iterator, which avoids a
            // ConcurrentModificationException.
            if ((((Integer) entry.getKey()).intValue() & mask) != 0) {
                listenerMap.putListener((Integer) entry.getKey(), (ScanRange) entry.getValue());
                if (b) {
                    it.remove();
                }
            }
        }
        return listenerMap;
    }

    public ListenerMap putListener(Integer num, ScanRange scanRange) {
        // A key already present keeps its first range; later puts for it are ignored.
        if (!this.listeners.containsKey(num)) {
            this.listeners.put(num, scanRange);
        }
        return this;
    }

    public HashMap<Integer, ScanRange> getListeners() {
        // Shallow copy: callers can change the returned map without affecting this one, and the
        // values are shared enum constants.
        return (HashMap) this.listeners.clone();
    }
}
