/*
 * Maps '+'-joined chains of hashed path segments, as built by HashUtil.hashPathSegments, back to
 * real paths relative to external storage. resolve walks the chain one segment at a time. For each
 * level, indexDirectory lists the current directory through ArchiveReader and stores each child's
 * hash chain against its relative path in resolvedPaths. visitedDirs records directories already
 * listed so that later lookups come from the cache, and clear empties both maps. Map updates are
 * synchronized on the instance, while directory listing runs outside the lock.
 */
package com.alterel.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PathResolver {
	private static PathResolver instance = new PathResolver();

	private Map resolvedPaths = null;
	
	private Map visitedDirs = null;
	
	private String externalRoot = Environment.getExternalStorageDirectory().toString();
	
	private int rootLength = externalRoot.length();
	
	protected PathResolver() {
		this.resolvedPaths = new HashMap();
		this.visitedDirs = new HashMap();
	}
	
	// Lists a directory once and maps the hashed key of each child to its relative path.
	private Map indexDirectory(String dir, String fullHash) {
		ArchiveReader.DirHandle reader = null;
		ArchiveReader.ArchiveEntries entries = null;
		String archivePath = this.externalRoot + dir;
		synchronized (this) {
			// The directory is marked visited and its own chain is stored before listing. A
			// concurrent caller therefore gets the current map instead of listing again, and a
			// directory that fails to open stays marked until clear.
			if (this.visitedDirs.get(dir) != null) {
				return this.resolvedPaths;
			}
			this.visitedDirs.put(dir, true);
			this.resolvedPaths.put(fullHash, dir);
		}
		reader = ArchiveReader.open(archivePath);
		if (reader == null) {
			return this.resolvedPaths;
		}
		entries = reader.listEntries();
		if (entries == null) {
			reader.close();
			return this.resolvedPaths;
		}
		for (int i = 0, total = entries.size(); i < total; ++i) {
			File pathFile = new File(archivePath, entries.get(i));
			String path = pathFile.getAbsolutePath();
			// Example: under chain "h1", child "b" gets the key "h1+" followed by the hash of "b";
			// at the root the chain is empty, so the key is the child's hash alone.
			String key = fullHash.length() > 0 ? (fullHash + "+") : fullHash;
			key += HashUtil.hashPathSegments(pathFile.getName());
			// Removes the external-storage prefix, so the stored value starts with '/' relative to
			// that root.
			path = path.substring(this.rootLength, path.length());
			synchronized (this) {
				this.resolvedPaths.put(key, path);
			}
		}
		entries.release();
		reader.close();
		return this.resolvedPaths;
	}
	
	public static PathResolver getInstance() {
		return instance;
	}
	
	public String resolve(String oldPath) {
		if (oldPath == null || oldPath.trim().length() == 0)
			return null;
		String newPath = null;
		synchronized (this) {
			newPath = (String) this.resolvedPaths.get(oldPath);
			// A full chain found in the cache returns at once, without walking the levels.
			if (!TextUtils.isEmpty(newPath))
				return newPath;
		}
		String baseDir = "/";
		String elements[] = oldPath.split("\\+");
		String fullHash = "";
		String dirHash = "";
		for (int i = 0; i < elements.length; ++i) {
			if (TextUtils.isEmpty(elements[i]))
				continue;
			dirHash = fullHash;
			fullHash = fullHash + (i == 0 ? "" : "+")
					+ elements[i];
			// Each level is indexed under the chain of its parent, so the lookup for fullHash
			// finds the child added by this listing.
			Map dirIndex = indexDirectory(baseDir, dirHash);
			newPath = (String) dirIndex.get(fullHash);
			if (TextUtils.isEmpty(newPath))
				return null;
			if (i == elements.length - 1)
				return newPath;
			baseDir = newPath;
		}
		return baseDir;
	}

	public void clear() {
		synchronized (this) {
			if (this.resolvedPaths != null)
				this.resolvedPaths.clear();
			if (visitedDirs != null)
				this.visitedDirs.clear();
		}
	}

}
