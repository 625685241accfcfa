package com.dralafen.storage;

import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An INI document: "[section]" lines open a section, "key=value" lines fill it, lines starting
 * with ';' or '#' are comments. Sections and keys keep their order.
 */
public class DbListener {
    private final Map<String, Map<String, String>> sections =
            new LinkedHashMap<String, Map<String, String>>();

    /** Returns false when the text holds no section. */
    public boolean load(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        Map<String, String> section = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                section = sections.get(name);
                if (section == null) {
                    section = new LinkedHashMap<String, String>();
                    sections.put(name, section);
                }
            } else if (section != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return !sections.isEmpty();
    }

    public boolean load(byte[] data) {
        try {
            return load(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    public boolean load(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return load(reader);
        } catch (IOException e) {
            return false;
        }
    }

    /** The value, or null when the section or key is missing. */
    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    /** The keys of a section, or null when it is missing. */
    public Collection<String> getKeys(String section) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.keySet();
    }

    public Collection<String> getSections() {
        return sections.keySet();
    }

    /** True when both hold the same sections, keys and values. */
    public boolean isSameAs(DbListener other) {
        return other != null && sections.equals(other.sections);
    }

    @Override
    public String toString() {
        return sections.toString();
    }
}
