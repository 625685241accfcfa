/*
 * Adds a matching check that also receives the total size.
 */
package com.tordatia.util;

public interface ExtendedNameFilter extends INameFilter {

	boolean matchesWithSize(String rootPath, String fileName, boolean isFile, long totalSize);

}
