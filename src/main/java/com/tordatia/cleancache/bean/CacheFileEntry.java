package com.tordatia.cleancache.bean;

import java.io.File;

/**
 * A file the cleaner keeps as its own cache on storage.
 */
public class CacheFileEntry {
    public File file;
}
