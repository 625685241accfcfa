package com.solvefen.core.download;

import com.dralafen.storage.IniHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The update server's versions list: a JSON object whose "hosts" array names the servers to try
 * when the default one cannot be found, and whose other entries are the data versions.
 */
class UpdateConfig {
    private final List<String> hosts = new ArrayList<String>();
    private Map<String, String> data;

    /** False when the text is no versions list. */
    boolean parseVersions(String text) {
        IniHelper helper = new IniHelper();
        if (!helper.parse(text)) {
            return false;
        }
        data = helper.getEntries();
        hosts.clear();
        String list = data.get("hosts");
        if (list != null) {
            try {
                JSONArray array = new JSONArray(list);
                for (int i = 0; i < array.length(); i++) {
                    hosts.add(array.getString(i));
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return true;
    }

    List<String> getHosts() {
        return hosts;
    }

    Map<String, String> getData() {
        return data;
    }
}
