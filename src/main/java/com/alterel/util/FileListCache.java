/*
 * Caches directory listings read through ArchiveReader in an access-ordered LinkedHashMap of
 * SoftReferences, keyed by the MD5 hex of the path with its trailing separator removed. The map's
 * size limit comes from the device memory class. init must run before caching takes effect. Until
 * then, after release, or when the computed size is 0, listFiles reads directly. Listings over 500
 * entries are never cached. The cache keeps its own copy of each list and every caller gets a
 * fresh copy, because filter and release change a list in place.
 */
package com.alterel.util;

import android.app.ActivityManager;
import android.content.Context;

import com.dralafen.core.AppEnvironment;
import com.alterel.util.ArchiveReader.ArchiveEntries;
import com.alterel.util.ArchiveReader.ArchiveHandle;
import com.dralafen.storage.CacheFileUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileListCache {
	static public ArchiveHandle listFiles(String path) {
		return listFiles(path, null, null);
	}

	static public ArchiveHandle listFiles(String path, INameFilter filter) {
		return listFiles(path, filter, null);
	}

	static public ArchiveHandle listFiles(String path, INameFilter filter,
			long[] scanState) {
		ArchiveHandle foundNode = null;
		// enabled is true only between init and release; a maxSize of 0 means too little memory
		// was found for caching.
		if (enabled && maxSize > 0) {
			path = CacheFileUtils.removeTrailingSeparator(path);
			String hash = HashUtil.md5Hex(path);
			CachedFileList fileList = null;
			synchronized (lock) {
				// The get below, unlike containsKey, moves the entry to the most recently used end
				// of the access-ordered map.
				if (cache.containsKey(hash)) {
					SoftReference<CachedFileList> node = (SoftReference<CachedFileList>) cache
							.get(hash);
					if (node != null) {
						CachedFileList list = node.get();
						if (list != null) {
							// Copied because filter() below removes entries from the list it is
							// called on, and the cached list must stay whole.
							fileList = new CachedFileList(list);
						}
					}
				}
			}

			if (fileList == null) {
				// We built a two pass enumeration, we enum files in first pass,
				// and only cache files which number is not large. For large
				// file
				// number, we scan same directory again but a filter is applied
				ArchiveHandle scanResult = ArchiveReader
						.read(path, null);
				// A null read is passed back as null, and nothing is cached.
				if (scanResult == null) {
					return null;
				}
				// Listings over 500 entries bypass the cache. With a filter, the directory is read
				// a second time with the filter applied; without one, the first, unfiltered read
				// is returned as is.
				if (scanResult.size() > 500) {
					if (filter != null) {
						scanResult.release();
						long[] cascadeScanState = null;
						if (scanState != null) {
							cascadeScanState = new long[scanState.length];
							Arrays.fill(cascadeScanState, 0L);
						}
						scanResult = ArchiveReader
								.read(path, filter);
						if (scanState != null) {
							for (int i = 0; i < scanState.length; i++) {
								scanState[i] += cascadeScanState[i];
							}
						}
					}
					return scanResult;
				}

				fileList = new CachedFileList();
				fileList.mergeFrom(scanResult);
				// Its entries now live in fileList, so the scan result can be released here.
				scanResult.release();

				synchronized (lock) {
					// A second copy goes into the cache, leaving fileList free for filter() to
					// trim.
					cache.put(hash,
							new SoftReference<CachedFileList>(
									new CachedFileList(fileList)));
				}
			}
			// With a null filter the whole copied listing is returned unchanged.
			foundNode = fileList.filter(path, filter);
		} else {
			// With caching off, every call reads the directory with the filter applied.
			foundNode = ArchiveReader.read(path, filter);
		}
		return foundNode;
	}

	static public ArchiveHandle listFiles(String path, long[] scanState) {
		return listFiles(path, null, scanState);
	}

	static public void init() {
		// Double-checked on maxSize so that concurrent callers run the setup once; init does
		// nothing more until release sets maxSize back to -1.
		if (maxSize == -1) {
			synchronized (lock) {
				if (maxSize == -1) {
					clearEntries();
					enabled = true;
					computeMaxSize();
				}
			}
		}
	}

	static public void release() {
		synchronized (lock) {
			maxSize = -1;
			enabled = false;
			clearEntries();
		}
	}

	/**
	 * Releases every list still reachable through its SoftReference before dropping the map
	 * entries; both callers hold lock.
	 */
	static private void clearEntries() {
		Collection<SoftReference<CachedFileList>> values = cache.values();
		Iterator<SoftReference<CachedFileList>> itSCFL = values.iterator();
		SoftReference<CachedFileList> scfl;
		CachedFileList cfl;
		do {
			if (itSCFL.hasNext()) {
				scfl = itSCFL.next();
				if (scfl != null) {
					cfl = scfl.get();
					if (cfl != null) {
						cfl.release();
					}
				}
			} else {
				break;
			}
		} while (true);
		values.clear();
		cache.clear();
	}

	/**
	 * The result is computed once and reused until release resets maxSize to -1. For example, a 64
	 * MB memory class and a 24 MB heap leave 40 MB, so (40 - 3) * 20 = 740, capped to 500. With 10
	 * MB left, the size is (10 - 3) * 20 = 140.
	 */
	static int computeMaxSize() {
		if (maxSize == -1) {
			ActivityManager activityManager = (ActivityManager) AppEnvironment
					.getInstance().getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			int szCacheNodes = activityManager.getMemoryClass();
			// totalMemory is the heap the VM currently holds, in bytes, converted here to whole
			// MB.
			int usedMemoryMB = (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);
			// so we have following memory are available
			int szAvailableMB = (int) (szCacheNodes - usedMemoryMB);

			// We don't use cache if device doesn't have such many memory.
			if (szAvailableMB < 8) {
				// listFiles caches only while maxSize > 0, so 0 turns the cache off.
				maxSize = 0; // cache has no capability to store any nodes
			} else {
				szAvailableMB -= 3;

				// 20 cached lists per available MB
				maxSize = szAvailableMB * 20;

				// Cap the cache at 500 lists
				if (maxSize > 500) {
					maxSize = 500;
				}
			}
		}
		return maxSize;
	}

	static private Object lock = new Object();
	static private boolean enabled = false;
	static private int maxSize = -1;
	/**
	 * The third argument, true, selects access order, so the eldest entry is the least recently
	 * read one.
	 */
	static private Map cache = new LinkedHashMap(200, 0.75f, true) {
		@Override
		@SuppressWarnings("unchecked")
		protected boolean removeEldestEntry(Map.Entry eldest) {
			boolean remove = false;

			// This runs after each put, with the new entry counted, so the map settles at maxSize
			// - 1 entries; with maxSize 500, the 500th put evicts one. The evicted list is the
			// cache's private copy, so releasing it does not touch lists handed to callers.
			if (size() >= computeMaxSize()) {
				SoftReference<CachedFileList> scfl = (SoftReference<CachedFileList>) eldest
						.getValue();
				if (scfl != null) {
					CachedFileList cfl = scfl.get();
					if (cfl != null)
						cfl.release();
				}
				remove = true;
			}
			return remove;
		}
	};

	/**
	 * Presents two lists as one indexed sequence: indices below fileEntries.size() address
	 * fileEntries, and higher ones continue into otherEntries.
	 */
	static class FileListBuffer implements ArchiveEntries {
		public FileListBuffer() {
			fileEntries = new ArrayList<String>();
			otherEntries = new ArrayList<String>();
		}

		/**
		 * Stores the given lists without copying, so the buffer shares them with the caller; a
		 * null argument gets a new empty list.
		 */
		public FileListBuffer(List folderEntries, List fileEntries) {
			if (folderEntries != null) {
				this.fileEntries = folderEntries;
			} else {
				this.fileEntries = new ArrayList<String>();
			}

			if (fileEntries != null) {
				this.otherEntries = fileEntries;
			} else {
				this.otherEntries = new ArrayList<String>();
			}
		}

		/**
		 * Copies both lists into new ArrayLists so that changes to one buffer leave the other
		 * alone; the strings themselves are shared.
		 */
		public FileListBuffer(FileListBuffer fileList) {
			this.fileEntries = new ArrayList<String>(fileList.fileEntries);
			this.otherEntries = new ArrayList<String>(fileList.otherEntries);
		}

		@Override
		public Iterator iterator() {
			return new FileListIterator(this);
		}

		@Override
		public String get(int nIndex) {
			// Example: with 3 entries in fileEntries, index 5 reads otherEntries.get(2).
			if (fileEntries.size() > nIndex) {
				return (String) fileEntries.get(nIndex);
			} else {
				return (String) otherEntries.get(nIndex - fileEntries.size());
			}
		}

		@Override
		public void set(int nIndex, String strEntry) {
			if (fileEntries.size() > nIndex) {
				fileEntries.set(nIndex, strEntry);
			} else {
				otherEntries.set(nIndex - fileEntries.size(), strEntry);
			}
		}

		@Override
		public void truncate(int keepSize) {
			// Keeps the first keepSize entries of the combined sequence. Example: with 3 file
			// entries, keepSize 5 keeps all three plus the first 2 of otherEntries, while keepSize
			// 2 keeps 2 file entries and clears otherEntries.
			if (fileEntries.size() > keepSize) {
				fileEntries = fileEntries.subList(0, keepSize);
				otherEntries.clear();
			} else {
				otherEntries = otherEntries.subList(0, keepSize
						- fileEntries.size());
			}
		}

		@Override
		public void release() {
			// Drops only this buffer's references, so lists shared with another buffer keep their
			// contents; size() or get() afterwards throws NullPointerException.
			fileEntries = null;
			otherEntries = null;
		}

		@Override
		public int size() {
			return fileEntries.size() + otherEntries.size();
		}

		/**
		 * Empties the lists before dropping them, which also empties any buffer sharing them, such
		 * as the views from fileEntries() and otherEntries().
		 */
		public void releaseLists() {
			fileEntries.clear();
			fileEntries = null;
			otherEntries.clear();
			otherEntries = null;
		}

		public List fileEntries = null;
		public List otherEntries = null;
	}

	static class CachedFileList extends FileListBuffer implements ArchiveHandle {

		public CachedFileList() {
		}

		public CachedFileList(CachedFileList cfl) {
			super(cfl);
		}

		/**
		 * Removes in place every entry the filter rejects from both lists and returns this same
		 * object; a null filter leaves it unchanged. removeAll drops every equal string, so a
		 * rejected name listed twice is removed entirely.
		 */
		public CachedFileList filter(String path, INameFilter filter) {
			if (filter != null) {
				ArrayList<String> filtered = new ArrayList<String>();
				for (String file : (List<String>) otherEntries) {
					if (!filter.accept(path, file)) {
						filtered.add(file);
					}
				}
				if (!filtered.isEmpty()) {
					otherEntries.removeAll(filtered);
				}

				filtered.clear();
				for (String file : (List<String>) fileEntries) {
					if (!filter.accept(path, file)) {
						filtered.add(file);
					}
				}
				if (!filtered.isEmpty()) {
					fileEntries.removeAll(filtered);
				}
			}
			return this;
		}

		@Override
		public ArchiveEntries fileEntries() {
			// The fileEntries() view wraps otherEntries, and otherEntries() wraps fileEntries;
			// both share the lists rather than copying them.
			return new FileListBuffer(null, otherEntries);
		}

		public void mergeFrom(ArchiveHandle rhs) {
			// Entries of rhs.fileEntries() are added with isFile false, so they land in
			// otherEntries, which this class's fileEntries() exposes; each group comes back
			// through the view of the same name. Each view of rhs is released once it has been
			// copied.
			ArchiveEntries rhsFiles = rhs.fileEntries();
			ArchiveEntries rhsOthers = rhs.otherEntries();

			if (rhsFiles != null) {
				for (String path : (Iterable<String>) rhsFiles) {
					addPath(path, false);
				}
				rhsFiles.release();
			}

			if (rhsOthers != null) {
				for (String path : (Iterable<String>) rhsOthers) {
					addPath(path, true);
				}
				rhsOthers.release();
			}
		}

		public void addPath(String path, boolean isFile) {
			if (!isFile) {
				otherEntries.add(path);
			} else {
				fileEntries.add(path);
			}
		}

		@Override
		public ArchiveEntries otherEntries() {
			return new FileListBuffer(fileEntries, null);
		}

		@Override
		public void release() {
			this.releaseLists();
		}
	}

}
