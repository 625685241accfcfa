/*
 * Adapts an INameFilter to FilenameFilter, first reporting each non-directory entry with its
 * modification time and length, then asking the filter to accept it.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.INameFilter;

import java.io.File;
import java.io.FilenameFilter;

final class ForwardingNameFilter implements FilenameFilter {
	final INameFilter filter;

	ForwardingNameFilter(INameFilter nameFilter) {
		this.filter = nameFilter;
	}

	public boolean accept(File dir, String name) {
		File file = new File(dir, name);
		boolean isDirectory = file.isDirectory();

		// Directories are only accepted or rejected, never reported.
		if (!isDirectory) {
			this.filter.onNameScanned(name, file.lastModified(),
					file.length());
		}

		return this.filter.accept(dir.getPath(), name, isDirectory);
	}
}
