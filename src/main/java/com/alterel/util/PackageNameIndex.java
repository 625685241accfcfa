/*
 * Indexes installed package names under two MD5 forms (salted via HashUtil.saltedMd5 and plain via
 * md5Hex) so that hashed names can be mapped back to packages. load fills the name list and both
 * maps from InstalledPackages, then scanAsecPackages adds names found only as entries under
 * /mnt/asec whose directory holds names that AsecFilenameFilter accepts. Each public query is
 * synchronized and calls load first when the map it reads is empty, so the first lookup triggers
 * the scan. If no packages are found, every query scans again.
 */
package com.alterel.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alterel.func.cache.InstalledPackages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageNameIndex {
	private static final String ASEC_DIR = "/mnt/asec";
	/**
	 * Keys are salted hashes and values are package names; hashToPackage holds the same names
	 * keyed by their plain MD5.
	 */
	private Map saltedHashToPackage = null;
	private Map hashToPackage = null;
	private List packageNames = null;
	
	public PackageNameIndex() {
		this.saltedHashToPackage = new HashMap();
		this.hashToPackage = new HashMap();
		this.packageNames = new ArrayList();
	}

	/**
	 * Holds one asec directory entry: its full file name and the package name cut from it.
	 */
	static class AsecFileEntry {
		public String packageName;
		public String fileName;
	}
	
	public synchronized String findBySaltedHash(final String hash) {
		if (this.saltedHashToPackage.size() == 0) {
			load();
		}
		String result = (String)this.saltedHashToPackage.get(hash);
		return result;
	}
	
	public synchronized void load() {
	    List originPackages = null;
	    try {
	    	// A failing package query is rethrown as a RuntimeException; a null list returns
	    	// before clearing, so the existing contents are kept.
	    	originPackages = InstalledPackages.getInstance().getPackages(0);
	    } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException("Warning! No packages found!", ex);
        }
		List answer = originPackages;
		if (answer == null) {
			return;
		}
		int size = answer.size();
		// All three collections are cleared so that a reload replaces the previous contents
		// instead of merging with them.
		this.saltedHashToPackage.clear();
		this.hashToPackage.clear();
		this.packageNames.clear();
		for (int i = 0; i < size; ++i) {
			PackageInfo info = (PackageInfo) answer.get(i);
			String packageName = info.packageName;
			// Empty package names are skipped, so they never enter the list or either map.
			if (!TextUtils.isEmpty(packageName)) {
				String saltedHash = HashUtil.saltedMd5(packageName);
				this.packageNames.add(packageName);
				this.saltedHashToPackage.put(saltedHash, packageName);
				this.hashToPackage.put(HashUtil.md5Hex(packageName),
						packageName);
			}
		}
		
		scanAsecPackages(this.packageNames);
	}
	
	// Adds packages that only show up as containers under the asec directory.
	void scanAsecPackages(List packageNames) {
		ArrayList asecEntries = listAsecEntries();
		if (asecEntries == null) {
			return;
		}
		if (asecEntries.isEmpty()) {
			return;
		}
		int asecLength = asecEntries.size();
		AsecFilenameFilter filter = new AsecFilenameFilter(this);
		// binarySearch needs a sorted list, so the search runs on a sorted copy of the names known
		// before the scan.
		ArrayList list = new ArrayList(packageNames);
		Collections.sort(list);
		for (int i = 0; i < asecLength; ++i) {
			AsecFileEntry entry = (AsecFileEntry)asecEntries.get(i);
			int index = Collections.binarySearch(list, entry.packageName);
			// Only packages missing from the installed list are considered, and only when listing
			// that entry with the filter returns at least one name; list returns null for anything
			// that is not a directory.
			if (index < 0) {
				File pkgAsec = new File(ASEC_DIR + "/" + entry.fileName);
				String[] pkgAsecBaks = pkgAsec.list(filter);
				if (pkgAsecBaks == null || pkgAsecBaks.length <= 0) {
					continue;
				}
				packageNames.add(entry.packageName);
				String hash = HashUtil.saltedMd5(entry.packageName);
				this.saltedHashToPackage.put(hash, entry.packageName);
				this.hashToPackage.put(HashUtil.md5Hex(entry.packageName), entry.packageName);
			}
		}
	}

	public synchronized String findByHash(final String hash) {
		if (this.hashToPackage.size() == 0) {
			load();
		}
		final String result = (String) this.hashToPackage.get(hash);
		return result;
	}
	
	/**
	 * Example: "[x]com.foo.bar-1.asec" yields package "com.foo.bar", cut from just after the ']'
	 * up to the last '-'. Names with no '.' or starting with '.', and names with no '-' or
	 * starting with '-', are skipped. An exception stops the scan, and the entries gathered so far
	 * are returned.
	 */
	ArrayList listAsecEntries() {
		ArrayList list = null;
		try {
			File asecDir = new File(ASEC_DIR);
			File[] fileList = asecDir.listFiles();
			// Returns null when the directory is missing or empty; scanAsecPackages treats null
			// and an empty list the same way.
			if (fileList == null || fileList.length == 0)
				return null;
			list = new ArrayList(fileList.length);
			for (int i = 0; i < fileList.length; ++i) {
				String fullName = fileList[i].getName();
				int dotPos = fullName.indexOf('.');
				if (dotPos == -1 || dotPos == 0)
					continue;
				int dashPos = fullName.lastIndexOf('-');
				if (dashPos == -1 || dashPos == 0)
					continue;
				int bracketPos = fullName.indexOf(']');
				if (bracketPos != -1)
					++bracketPos;
				else
					bracketPos = 0;
				String packageName = fullName.substring(bracketPos, dashPos);
				AsecFileEntry asecEntry = new AsecFileEntry();
				asecEntry.fileName = fullName;
				asecEntry.packageName = packageName;
				list.add(asecEntry);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns a copy, so changes the caller makes do not reach the index.
	 */
	public synchronized List getPackageNames() {
		if (this.saltedHashToPackage.size() == 0) {
			load();
		}
		List result = new ArrayList();
		result.addAll(this.packageNames);
		return result;
	}

	public synchronized boolean containsPackage(final String packageName) {
		if (this.saltedHashToPackage.size() == 0) {
			load();
		}
		// The argument is looked up among the salted-hash keys, so this matches a salted hash
		// rather than a raw package name.
		final boolean result = this.saltedHashToPackage.containsKey(packageName);
		return result;
	}

	public synchronized boolean isKnownHash(final String hash) {
		if (this.hashToPackage.size() == 0) {
			load();
		}
		// If nothing could be loaded, every hash counts as known.
		if (this.hashToPackage.isEmpty())
			return true;
		final boolean result = this.hashToPackage.containsKey(hash);
		return result;
	}

	/**
	 * Example: "h1+h2" with only h1 known returns {"com.a", "h2"}; unmatched segments are kept as
	 * they are. The nested findBySaltedHash call re-enters the same monitor, which synchronized
	 * permits.
	 */
	public synchronized String[] resolveAll(final String source) {
		if (this.saltedHashToPackage.size() == 0) {
			load();
		}
		String[] result = null;
		if (source == null)
			return null;
		String [] items = source.split("\\+");
		result = new String[items.length];
		for (int i = 0; i < items.length; ++i) {
			String s = findBySaltedHash(items[i]);
			if (s != null) {
				result[i] = s;
			} else {
				result[i] = items[i];
			}
		}
		return result;
	}
	
}
