/*
 * Adapts an INameFilter to java.io.FilenameFilter, passing the parent path, the entry name and
 * whether that entry is a directory.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.INameFilter;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryNameFilter implements FilenameFilter {
	final INameFilter filter;

	DirectoryNameFilter(INameFilter nameFilter) {
		this.filter = nameFilter;
	}

	public boolean accept(File dir, String name) {
		return this.filter.accept(dir.getPath(), name,
				new File(dir, name).isDirectory());
	}
}
