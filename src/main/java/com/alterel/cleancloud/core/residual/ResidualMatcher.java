/*
 * Holds regex rules, each carrying a list of paths, and looks up the rules that match a given
 * path. load compiles the supplied RuleDef entries once under the object's lock and sets loaded.
 * match then tests every compiled rule against the path and returns copies of the hits. reset
 * empties the rules so that a later load rebuilds them.
 */
package com.alterel.cleancloud.core.residual;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ResidualMatcher {
    public static class RuleDef {
        public String regex;
        public int  kind;
        public String[] paths;
    }

    /**
     * volatile so that isLoaded sees a load finished on another thread without taking the lock.
     */
    private volatile boolean loaded = false;
    private ArrayList rules = new ArrayList();
    /**
     * The paths array is copied, so a caller changing the returned array leaves the stored rule
     * intact; the regex string is shared.
     */
    RuleDef copyRule(RuleDef rule) {
        RuleDef entry = new RuleDef();
        entry.kind = rule.kind;
        entry.regex = rule.regex;
        if (rule.paths != null) {
            entry.paths = new String[rule.paths.length];
            System.arraycopy(rule.paths, 0, entry.paths, 0, rule.paths.length);
        }

        return entry;
    }

    /**
     * Uses matches(), so the whole path must fit the pattern: regex "a/b" matches "a/b" but not
     * "x/a/b". Rules with no paths are skipped, and null rather than an empty list means no hit.
     */
    public LinkedList match(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (rules.isEmpty())
            return null;

        LinkedList matched = null;
        for (Object obj : rules) {
            CompiledRule def = (CompiledRule) obj;
            if (def.rule.paths == null || def.rule.paths.length == 0) {
                continue;
            }

            Matcher m = def.pattern.matcher(path);
            if (m != null && m.matches()) {
                if (matched == null) {
                    matched = new LinkedList();
                }
                matched.add(copyRule(def.rule));
            }
        }

        return matched;
    }

    public boolean isLoaded() {
        return loaded;
    }

    static class CompiledRule {
        RuleDef rule;
        Pattern pattern;
    }

    /**
     * Only the first successful call builds the rules; later calls return true without reading
     * entries. A null collection returns false and leaves loaded unset, so a retry can still load.
     * An empty collection marks loaded with no rules.
     */
    public boolean load(Collection entries) {

        synchronized (this) {
            if (loaded)
                return true;

            if (entries == null)
                return false;

            if (entries.isEmpty()) {
                loaded = true;
                return true;
            }

            rules.ensureCapacity(entries.size());
            for (Object obj : entries) {
                RuleDef entry = (RuleDef) obj;
                // Entries with an empty regex, or one that fails to compile, are dropped without
                // error.
                if (TextUtils.isEmpty(entry.regex)) {
                    continue;
                }

                Pattern pattern = null;
                try {
                    pattern = Pattern.compile(entry.regex);
                } catch (PatternSyntaxException e) {
                    pattern = null;
                }

                if (pattern != null) {
                    CompiledRule compiledRule = new CompiledRule();
                    // The RuleDef is kept by reference, not copied.
                    compiledRule.rule = entry;
                    compiledRule.pattern = pattern;
                    rules.add(compiledRule);
                }
            }

            loaded = true;
            return true;
        }
    }

    /**
     * Does nothing before a load; afterwards it clears rules and loaded so the next load compiles
     * a new set.
     */
    public void reset() {
        if (!loaded)
            return;

        rules.clear();
        loaded = false;
    }
}
