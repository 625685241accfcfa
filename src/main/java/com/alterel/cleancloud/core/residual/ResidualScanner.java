/*
 * Turns residual query results into paths relative to a PathCache root. collectResidues walks the
 * successful items. Type 3 items list directory names that are resolved against the package and
 * kept if they exist under the root. Type 5 items name subdirectories of a package directory;
 * their child directories are listed and passed through an optional exclusion filter. Type 3
 * paths, and each directory about to be listed, are first checked to resolve beneath the root
 * after symlinks are followed.
 */
package com.alterel.cleancloud.core.residual;

import android.text.TextUtils;

import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.core.base.PathCache;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class ResidualScanner {

    public static class DirectoryFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    /**
     * Adds the relative path of each child directory of dir. It skips children whose lowercased
     * name is in filenames, so only lowercase entries there can match, and children the filter
     * excludes.
     */
    private static void scanDirectory(File dir, final int rootPathLen, final DirectoryFilter filter,
                              final TreeSet filenames, final Collection results, final PathFilter pathFilter) {
		/* scan sub directories */
        File[] fileList = dir.listFiles(filter);
        if (fileList == null) {
            return;
        }
        for (File f : fileList) {

            // skip names that are scanned on their own
            if (filenames != null) {
                String name = f.getName().toLowerCase();
                if (filenames.contains(name)) {
                    continue;
                }
            }

            String p = f.getPath();
            // rootPathLen includes the separator: root /sdcard gives 8, and /sdcard/pkg/sub
            // becomes pkg/sub.
            p = p.substring(rootPathLen);
            if (isExcluded(p, pathFilter)) {
                continue;
            }

            results.add(p);
        }
    }

    /**
     * Resolves each raw name through the PathCache for pkgname and keeps the relative path only if
     * its absolute form is a directory under the root. The path filter is not applied here.
     * Returns true whenever the list was non-empty.
     */
    private static boolean addDirectoryPaths(PathCache ac, String pkgname, Collection list, Collection results) {
        boolean processed = false;
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String raw = (String) it.next();
                String p = ac.buildRelativePath(pkgname, raw);
                if (!TextUtils.isEmpty(p)) {
                    String fullPath = ac.toAbsolutePath(p);
                    File f = new File(fullPath);
                    if (f.isDirectory() && isUnderRoot(ac.getRootPath(), f))
                        results.add(p);
                }
            }
            processed = true;
        }
        return processed;
    }

    /**
     * Splits subDirList into the "." marker, meaning scan fullPath itself, and named
     * subdirectories, each of which is scanned for its own child directories. Names are kept
     * sorted and de-duplicated in a TreeSet.
     */
    private static boolean scanSubDirectories(String cacheRoot, int cacheRootLen, String fullPath,
                                             Collection subDirList, Collection results, PathFilter pathFilter) {
        boolean processed = false;

        if (subDirList != null && !subDirList.isEmpty()) {
            boolean acceptRoot = false;
            TreeSet list = null;

            Iterator it = subDirList.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                if (name.compareTo(".") == 0) {
                    acceptRoot = true;
                } else {
                    if (list == null) {
                        list = new TreeSet();
                    }
                    list.add(name);
                }
            }

            DirectoryFilter dfilter = new DirectoryFilter();

            if (acceptRoot) {
                File f = new File(fullPath);
                if (isUnderRoot(cacheRoot, f)) {
                    // Named subdirectories are passed as skip names, so they are not reported
                    // again as children of fullPath.
                    scanDirectory(f, cacheRootLen, dfilter, list, results, pathFilter);
                }
            }

			/* scan sub directories */
            if (list != null) {
                it = list.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    String p = fullPath + File.separator + name;
                    File f = new File(p);
                    if (f.isDirectory() && isUnderRoot(cacheRoot, f)) {
                        scanDirectory(f, cacheRootLen, dfilter, null, results, pathFilter);
                    }
                }
            }

            processed = true;
        }

        return processed;
    }

    public static interface PathFilter {
        boolean matches(String path);
    }

    /**
     * Appending the separator stops sibling prefixes from matching: root /sdcard gives base
     * /sdcard/, which rejects /sdcardx/a and also the root itself. An IOException counts as
     * outside the root.
     */
    private static boolean isUnderRoot(String root, File f) {
        try {
            String base = new File(root).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isExcluded(String path, PathFilter pathFilter) {
        if (pathFilter == null)
            return false;

        return pathFilter.matches(path);
    }

    public static Collection collectResidues(Collection list, PathCache pathcache, PathFilter pathFilter) {
        String cacheRoot = pathcache.getRootPath();
        // The +1 strips the separator after the root when paths are made relative.
        int cacheRootLen = cacheRoot.length() + 1;

        Iterator it = list.iterator();
        Collection results = new LinkedList();

        while (it.hasNext()) {
            CloudQuery.ResidualItem item = (CloudQuery.ResidualItem) it.next();

            // Items with a non-zero errorCode, and any type other than 3 or 5, contribute nothing.
            if (item.errorCode != 0) { /* skip failed results */
                continue;
            }

            if (item.info.type != 3 && item.info.type != 5)
                continue;

            String pkgname = item.path;

            if (item.info.type == 3) { /* directory path */
                addDirectoryPaths(pathcache, pkgname, item.info.paths, results);
                continue;
            }

            if (item.info.type == 5) { /* directory scan */
                // For type 5, item.path is used directly as the package directory name under the
                // root.
                String rootDir = cacheRoot + File.separator;
                String path = rootDir + pkgname;
                scanSubDirectories(cacheRoot, cacheRootLen, path, item.info.paths, results, pathFilter);
            }

        }

        // Callers get null, not an empty collection, when nothing was found.
        if (results.isEmpty()) {
            results = null;
        }

        return results;
    }

}
