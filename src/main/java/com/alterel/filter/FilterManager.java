/*
 * Keeps an in-memory list of key/value filter rules and answers whether any rule matches a given
 * pair. The shared instance is created lazily and filled on first use by reload, which swaps in
 * the whole list from FilterRuleSource.loadRules. Matching and reloading hold the same lock, so a
 * lookup never sees a half-replaced list. An instance built directly with the constructor has no
 * rules until reload is called.
 */
package com.alterel.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterManager {

    private static FilterManager instance;
    private List rules;
    /**
     * Monitor for the rules list in matches and reload; the empty byte array serves only as a
     * lock.
     */
    Object lock;

    public FilterManager() {
        rules = new ArrayList();
        lock = new byte[0];
    }

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
            instance.reload();
        }
        return instance;
    }

    /**
     * Returns true at the first rule whose key and value both equal the arguments, and false for
     * an empty list.
     */
    public boolean matches(String key, String value) {
        boolean hasFilterValue = false;
        synchronized (lock) {
            Iterator iterator = rules.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                FilterRule rule = (FilterRule) iterator.next();
                if (rule.matches(key, value)) {
                    hasFilterValue = true;
                    break;
                }
            } while (true);
        }
        return hasFilterValue;
    }

    public void reload() {

        synchronized (lock) {
            rules.clear();
            rules.addAll(FilterRuleSource.loadRules());
        }
        return;
    }

    public static final String TABLE_NAME_STUB = "expand_filter_table_name_stub";
    public final static String FILTER_TYPE_1 = "1";
    public final static String FILTER_TYPE_2 = "2";
    public final static String FILTER_TYPE_3 = "3";
    public final static String FILTER_TYPE_4 = "4";
    public final static String FILTER_TYPE_5 = "5";
    public final static String FILTER_TYPE_6 = "6";
    public final static String FILTER_TYPE_7 = "7";
    public final static String FILTER_TYPE_8 = "8";
    public final static String FILTER_TYPE_9 = "9";
    public final static String FILTER_TYPE_10 = "10";    
}
