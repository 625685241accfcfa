/*
 * Caches compiled Patterns, keyed first by the regex string and then by flags, so repeated
 * getPattern calls with the same pair reuse one Pattern. find and store each lock the instance,
 * but getPattern does not hold the lock across both calls. Two threads may therefore compile the
 * same pair, and the later store wins.
 */
package com.alterel.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** 
 * implemented the cache & find pattern. 
 * 
 */
public class RegexCache {
    Map cache = new HashMap();

    private void store(String regex, int flags, Pattern pattern) {
        if (pattern == null) {

        } else {
            synchronized (this) {
                Map node = (Map) cache.get(regex);
                if (node == null) {
                    node = new HashMap();
                    cache.put(regex, node);
                }
                // flags is autoboxed to an Integer key, so getPattern(r) and getPattern(r, 0)
                // share one entry.
                node.put(flags, pattern);
            }
        }
    }

    private Pattern find(String regex, int flags) {
        synchronized (this) {
            if (cache.containsKey(regex) == false) {
                return null;
            } else {
                Map node = (Map) cache.get(regex);
                if (node == null) {
                    return null;
                } else {
                    return (Pattern) node.get(flags);
                }
            }
        }
    }

    public Pattern getPattern(String regex) {
        return getPattern(regex, 0);
    }

    public Pattern getPattern(String regex, int flags) {
        Pattern pattern = this.find(regex, flags);
        if (pattern == null) {
            // Pattern.compile throws PatternSyntaxException for an invalid regex, so nothing is
            // stored for it.
            pattern = Pattern.compile(regex, flags);
            this.store(regex, flags, pattern);
        }
        return pattern;
    }
}
