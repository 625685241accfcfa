/*
 * A key/value pair that matches a queried pair, or equals another rule, only when both the key and
 * the value strings are equal.
 */
package com.alterel.filter;

public class FilterRule {

    private String key;
    private String value;

    public FilterRule() {
    }

    public FilterRule(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public boolean matches(String inKey, String inValue) {
        return key.equals(inKey) && value.equals(inValue);
    }

    @Override
    public boolean equals(Object o) {
        FilterRule fr = (FilterRule) o;
        return key.equals(fr.key) && value.equals(fr.value);
    }
}
