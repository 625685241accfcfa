/*
 * Resolves host names to address strings and caches each result for five minutes. A stale entry is
 * refreshed in place on its next lookup.
 */
package com.alterel.cleancloud.core.base;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

public class DnsCache {
    /**
     * 300000 ms is five minutes; getCachedAddress uses the literal rather than this constant.
     */
    private static final long TTL_MS = 300000L;
    private HashMap cache = new HashMap();

    public DnsCache() {
    }

    /**
     * Blocking lookup through InetAddress; returns the literal "Unknown Host" when an
     * UnknownHostException is thrown.
     */
    public static String resolveHost(String host) {
        String address = "Unknown Host";

        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            if(inetAddress != null) {
                address = inetAddress.getHostAddress();
            }
        } catch (UnknownHostException e) {
            ;
        }

        return address;
    }

    /**
     * Returns null for a null or empty host. Example: an entry stored at t=0 is returned as is up
     * to t=299999 ms; at t=300000 or later it is resolved again and its timestamp reset. A missing
     * entry, or one whose address is empty, triggers a lookup and a new entry. The fallback text
     * from resolveHost is cached like any address.
     */
    public String getCachedAddress(String host) {
        String address = null;
        if(!TextUtils.isEmpty(host)) {
            if(!this.cache.isEmpty()) {
                address = null;
                DnsCache.DnsEntry entry = (DnsCache.DnsEntry)this.cache.get(host);
                if(entry != null) {
                    long now = System.currentTimeMillis();
                    if(now - entry.timestamp < 300000L) {
                        address = entry.address;
                    } else {
                        address = entry.address = resolveHost(host);
                        entry.timestamp = now;
                    }
                }
            }

            if(TextUtils.isEmpty(address)) {
                address = resolveHost(host);
                this.cache.put(host, new DnsCache.DnsEntry(address));
            }
        }

        return address;
    }

    private class DnsEntry {
        public long timestamp;
        public String address;

        DnsEntry(String address) {
            this.address = address;
            this.timestamp = System.currentTimeMillis();
        }
    }
}
