package com.alterel.util;

/**
 * Picks the entries of a directory listing.
 */
public interface INameFilter {
    /**
     * Returns false to drop the entry name found in dir.
     */
    boolean accept(String dir, String name);
}
