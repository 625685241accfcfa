package com.alterel.cleancloud.core.base;

import android.os.Environment;
import android.text.TextUtils;

import com.alterel.cleancloud.core.util.Hasher;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Residual folders found under the storage root, as paths relative to it, and the folder each
 * cloud path key names: a key is the hash of a folder of the first two levels under the root, so
 * those folders are hashed once to look keys up. Emptied by clear when the query goes idle.
 */
public class PathCache {
    private String rootPath;
    private final HashMap<String, String> pathsByKey = new HashMap<String, String>();
    private final HashSet<String> paths = new HashSet<String>();

    public PathCache() {
        File root = Environment.getExternalStorageDirectory();
        this.rootPath = root != null ? root.getPath() : "/sdcard";
    }

    public synchronized String getRootPath() {
        return rootPath;
    }

    public synchronized void setRootPath(String rootPath) {
        if (!TextUtils.isEmpty(rootPath)) {
            this.rootPath = rootPath;
        }
    }

    /** The folder under dir that the cloud named, relative to the root; null for a path leaving it. */
    public synchronized String buildRelativePath(String dir, String name) {
        if (TextUtils.isEmpty(dir) || (name != null && name.contains(".."))) {
            return null;
        }
        String path = TextUtils.isEmpty(name) ? dir : dir + File.separator + name;
        paths.add(path.toLowerCase());
        return path;
    }

    public synchronized String getPathByKey(String key) {
        if (pathsByKey.isEmpty()) {
            indexFolders(new File(rootPath), null, 2);
        }
        return key != null ? pathsByKey.get(key.toLowerCase()) : null;
    }

    private void indexFolders(File dir, String relative, int depth) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                String path = relative == null ? child.getName() : relative + File.separator + child.getName();
                pathsByKey.put(Hasher.hash(path).toLowerCase(), path);
                if (depth > 1) {
                    indexFolders(child, path, depth - 1);
                }
            }
        }
    }

    public synchronized String toAbsolutePath(String relativePath) {
        return rootPath + File.separator + relativePath;
    }

    public synchronized boolean contains(String relativePath) {
        return relativePath != null && paths.contains(relativePath.toLowerCase());
    }

    /** Changes whenever the root or the set of known folders does. */
    public synchronized String getCacheKey() {
        return rootPath + ":" + paths.size();
    }

    public synchronized void clear() {
        pathsByKey.clear();
        paths.clear();
    }
}
