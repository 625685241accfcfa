/*
 * Reads the bundled "cfg" asset as UTF-8 into a DbListener and answers group and key lookups from
 * it through one lazily created instance. loadConfig is the only path to the data. It returns the
 * copy held by a SoftReference while the garbage collector has not cleared it, and otherwise reads
 * the asset again, so any later call may trigger a reload. getValue and getGroupKeys return null,
 * and dump leaves out its config part, when there is no context, no asset manager or no parsed
 * config.
 */
package com.alterel.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.dralafen.core.AppEnvironment;
import com.dralafen.storage.CachePathProvider;
import com.dralafen.storage.DbListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;

public class ConfigManager {
    /**
     * Created by the first getInstance call; that method is synchronized so two threads cannot
     * each create one.
     */
    private static ConfigManager instance = null;

    /**
     * Holds the parsed config softly, so it can be dropped under memory pressure and rebuilt from
     * the asset on the next lookup.
     */
    private SoftReference configRef = null;

    private static final String CHARSET_NAME = "utf-8";

    public static final String GROUP_GLOBAL = "global";
    public static final String GROUP_CM_CN = "cm_cn";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_FLAG_OEM = "flag_oem";
    public static final String KEY_FNUI = "fnui";
    public static final String KEY_ALWAYS_SHOW_SPLASH = "alwaysShowSplash";
    public static final String KEY_SHOW_MARKET = "show_market";
    public static final String KEY_ONE_TAP_LIMIT = "one_tap_limit";

    private ConfigManager() {

    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Returns null without caching anything when the context or asset manager is missing or when
     * load rejects the content, so the next call tries again from the start.
     */
    private DbListener loadConfig() {
        DbListener result = null;

        if (configRef != null) {
            result = (DbListener) configRef.get();
            if (result != null) {
                return result;
            }
        }

        Context context = null;
        context = AppEnvironment.getInstance().getContext();

        if (context == null) {
            return null;
        }

        AssetManager am = context.getAssets();
        if (am == null) {
            return null;
        }

        result = new DbListener();

        InputStream is = null;
        InputStreamReader isr = null;
        try {
            is = am.open("cfg");
            isr = new InputStreamReader(is, CHARSET_NAME);
            if (!result.load(isr)) {
                result = null;
                return result;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed before the stream it wraps, and each close has its own catch so
            // a failure on the first still lets the second run.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        configRef = new SoftReference(result);
        return result;
    }


    public synchronized String getValue(String group, String key) {
        DbListener config = loadConfig();
        if (config == null) {
            return null;
        }

        return config.getValue(group, key);
    }


    public final Collection getGroupKeys(String group) {
        DbListener config = loadConfig();
        return config != null ? config.getKeys(group) : null;
    }


    /**
     * Builds INI-like text with CRLF line endings, such as "[global]", then "flag=5", then "[lib]"
     * and "msver=..." for a config holding one key. The [lib] section comes from CachePathProvider
     * and is appended even when no config loaded. Each value is fetched through getValue, which
     * re-enters the same monitor and calls loadConfig again.
     */
    public synchronized String dump() {
        StringBuffer sb = new StringBuffer();

        DbListener config = loadConfig();
        if (config != null) {
            Collection groups = config.getSections();
            Iterator itr = groups.iterator();
            while (itr.hasNext()) {
                String group = (String) itr.next();
                sb.append("[" + group + "]\r\n");
                Collection keys = config.getKeys(group);
                Iterator itr1 = keys.iterator();
                while (itr1.hasNext()) {
                    String key = (String) itr1.next();
                    sb.append(key + "=" + getValue(group, key) + "\r\n");
                }
            }
        }

        String version = CachePathProvider.getInstance().getVersion();
        sb.append("[lib]\r\n");
        sb.append("msver=" + version + "\r\n");

        return sb.toString();
    }

}
