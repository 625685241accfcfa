package com.alterel.filter;

import android.content.Context;

import com.alterel.prefs.AppPreferences;
import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CachePathProvider;
import com.dralafen.storage.DbListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The filter rules: the items (keys) of each category (section) that the engine leaves alone.
 * The update server serves them as an INI file, {@value #RULES_PATH}, whose [version] section
 * holds the list's version; the last list fetched is kept in the cache folder.
 */
class FilterRuleSource {
    static final String RULES_PATH = "filter/filter_rules.ini";
    private static final String RULES_FILE = "filter_rules";

    private static File rulesFile() {
        return new File(CachePathProvider.getInstance().getPath(RULES_FILE));
    }

    /** The rules of the list kept; none before the first list arrives. */
    static Collection<FilterRule> loadRules() {
        List<FilterRule> rules = new ArrayList<FilterRule>();
        DbListener list = new DbListener();
        if (list.load(rulesFile())) {
            for (String category : list.getSections()) {
                if (!category.equals("version")) {
                    for (String key : list.getKeys(category)) {
                        rules.add(new FilterRule(category, key));
                    }
                }
            }
        }
        return rules;
    }

    /**
     * With network access on, fetches the server's list and keeps it; true when a valid list
     * arrived, so that the rules are to be reloaded.
     */
    static boolean isUpdateEnabled() {
        Context context = AppEnvironment.getInstance().getContext();
        AppPreferences prefs = AppPreferences.getInstance(context);
        if (!prefs.isEnableNetworkAccess()) {
            return false;
        }
        final File target = rulesFile();
        final File download = new File(target.getPath() + ".tmp");
        int code;
        try {
            HttpRequest request = new HttpRequest(CachePathProvider.getInstance().getUrlRoot() + RULES_PATH);
            code = request.code();
            if (code == HttpURLConnection.HTTP_OK) {
                request.receive(download);
            }
        } catch (IOException | RuntimeException e) {
            code = -1;
        }
        DbListener list = new DbListener();
        if (code != HttpURLConnection.HTTP_OK || !list.load(download) || !download.renameTo(target)) {
            download.delete();
            return false;
        }
        prefs.setFilterListVersion(list.getValue("version", "version"));
        return true;
    }
}
