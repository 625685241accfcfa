package com.dralafen.storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import common.collection.CacheRecordMap;

/**
 * Reads the update server's answers: the versions list (a JSON object) and the sections of the
 * version and info INI files that describe a download.
 */
public class IniHelper {
    private CacheRecordMap<String, String> entries;

    /**
     * One file to download. The info INI describes it in a section: path (relative to the URL
     * root), size, md5, compressed (1 for a zip holding the file), zipmd5 (MD5 of the unpacked
     * file) and patchtype (1 for a delta against the installed file).
     */
    public static class CheckRequest {
        public String baseDir;
        public int size;
        public String md5;
        public boolean compressed;
        public String zipMd5;
        public String version;
        public int patchType;

        public void reset() {
            baseDir = null;
            size = 0;
            md5 = null;
            compressed = false;
            zipMd5 = null;
            version = null;
            patchType = 0;
        }

        public void load(DbListener ini, String section) {
            reset();
            baseDir = ini.getValue(section, "path");
            size = parseSwitch(ini.getValue(section, "size"));
            md5 = ini.getValue(section, "md5");
            compressed = "1".equals(ini.getValue(section, "compressed"));
            zipMd5 = ini.getValue(section, "zipmd5");
            patchType = parseSwitch(ini.getValue(section, "patchtype"));
        }

        public int getSize() {
            return size;
        }
    }

    /** Reads the versions list; false when it is no JSON object. */
    public boolean parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            entries = new CacheRecordMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                entries.put(key, json.get(key).toString());
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public CacheRecordMap<String, String> getEntries() {
        return entries;
    }

    /** A number in the INI, or 0 when it is missing or no number. */
    public static int parseSwitch(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getSwitchValue(DbListener ini, String section) {
        return parseSwitch(ini.getValue(section, "switch"));
    }

    /**
     * The info section to download fileId from: the delta from the installed version when the
     * info INI offers one, else the whole file.
     */
    public static String getDefaultBranch(DbListener info, String fileId, String localVersion) {
        String delta = fileId + "_" + localVersion;
        return info.getKeys(delta) != null ? delta : fileId;
    }

    /** The whole file, for when deltas cannot be applied. */
    public static String getAlternateBranch(DbListener info, String fileId, String localVersion) {
        return fileId;
    }
}
