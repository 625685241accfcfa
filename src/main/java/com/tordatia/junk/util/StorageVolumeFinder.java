/*
 * Finds the directories of mounted storage volumes. The constructor takes the application context
 * from JunkUtils, fetches the storage system service and resolves its getVolumeList,
 * getVolumePaths and getVolumeState methods by reflection. getStoragePaths prefers the service's
 * volume paths whose state is MEDIA_MOUNTED. Otherwise it falls back to collectStoragePaths, which
 * joins the primary external storage directory with mount points parsed from /proc/mounts and
 * filtered by mount options. getRemovablePaths and getNonRemovablePaths split the service's volume
 * list by isRemovable, and empty results are mostly reported as null rather than as an empty list.
 */
package com.tordatia.junk.util;

import android.content.Context;
import android.os.Environment;

import com.tordatia.cleancache.bean.CacheFileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class StorageVolumeFinder {

    /**
     * Application context of whatever JunkUtils.getContext returns; when it is null, the
     * constructor resolves nothing and every reflective path below is skipped.
     */
    private Context context = null;
    /**
     * Storage system service and its reflectively found methods; each stays null when lookup
     * fails, and every caller checks them before invoking.
     */
    private Object storageService = null;
    private Method getVolumeListMethod = null;
    private Method getVolumePathsMethod = null;
    private Method getVolumeStateMethod = null;

    /**
     * Compiled lazily by initPatterns and then reused; isExcludedMount matches each with find
     * against a whole /proc/mounts line, not only the options field.
     */
    private Pattern rootPathPattern = null;
    private Pattern vfatFusePattern = null;
    private Pattern rwPattern = null;
    private Pattern noautoDaAllocPattern = null;
    private Pattern asecPattern = null;

    /**
     * Option patterns whose presence excludes a mount line, matched as whole words, so uid=0
     * matches but uid=1000 does not.
     */
    private Pattern userIdZeroPattern = null;
    private Pattern groupIdZeroPattern = null;
    private Pattern uidZeroPattern = null;
    private Pattern gidZeroPattern = null;
    private Pattern barrierPattern = null;

    public StorageVolumeFinder() {
        Context context = JunkUtils.getContext();
        if (context != null) {
            this.context = context.getApplicationContext();
        }

        if (this.context != null) {
            this.storageService = this.context.getSystemService(Context.STORAGE_SERVICE);

            // The three lookups share one try block, so a failure on getVolumeList leaves the
            // later two null as well.
            try {
                this.getVolumeListMethod = storageService.getClass().getMethod("getVolumeList");
                this.getVolumePathsMethod = storageService.getClass().getMethod("getVolumePaths");
                this.getVolumeStateMethod = storageService.getClass().getMethod("getVolumeState", String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts original in place, then walks it, keeping a path only when it does not start with
     * PathUtils2.appendSeparator of the last kept path; this relies on the sort placing a path's
     * children right after it. Null input, or a list holding only nulls, gives null; an empty list
     * is returned as is.
     */
    private ArrayList<String> removeNestedPaths(ArrayList<String> original) {
        ArrayList<String> paths = null;

        if (original != null) {

            if (original.isEmpty()) {
                paths = original;
            } else {

                paths = new ArrayList<String>();
                Collections.sort(original);

                String prevPath = null;
                for (String curPath : original) {
                    if (curPath != null) {

                        if (prevPath != null) {
                            if (!curPath.startsWith(prevPath)) {
                                prevPath = PathUtils2.appendSeparator(curPath);
                                paths.add(curPath);
                            }
                        } else {
                            prevPath = PathUtils2.appendSeparator(curPath);
                            paths.add(curPath);
                        }
                    }
                }

                if (!paths.isEmpty()) {
                    original = paths;
                } else {
                    original = null;
                }
            }
        } else {
            original = null;
        }

        return original;
    }

    /**
     * Returns the paths following the one at start that lie under it, or null if there are none.
     */
    public static ArrayList<String> getSubPaths(ArrayList<String> original, int start) {
        ArrayList<String> paths = null;

        /// Check if these values are all ok...(won't affect anything if we exit now...)
        if (original != null && !original.isEmpty() && start < original.size()) {

            // Only the upper bound of start is checked; a negative start throws from get.
            String nodeName = original.get(start);
            if (nodeName != null) {

                String branch = PathUtils2.appendSeparator(nodeName);
                if (branch != null) {

                    paths = new ArrayList<String>();

                    /// Find all sub paths related to the branch and store them...
                    for (int i = start + 1; i < original.size(); ++i) {

                        String subNode = original.get(i);
                        if (subNode != null) {

                            if (subNode.startsWith(branch)) {
                                paths.add(subNode);
                            } else {
                                // Ends at the first non-null entry outside the branch, so original
                                // must be sorted; null entries are skipped without ending the run.
                                break;
                            }
                        }
                    }

                    /// Return null if nothing is added to the paths list...
                    if (paths.isEmpty()) {
                        paths = null;
                    }
                }
            }
        }

        return paths;
    }

    /**
     * Adds the primary external storage path to paths only when its removability equals removable;
     * when removable is true, it also appends /proc/mounts entries that pass the mount filter and
     * are not already known. Example: removable true, a removable primary storage at P and paths
     * null give [P], followed by any new qualifying mount points.
     */
    private ArrayList<String> mergeExternalPaths(ArrayList<String> paths, boolean removable) {
        ArrayList<String> extStoragePaths = getExternalStoragePath();
        boolean isExternalDefaultRemovable = isExternalStorageRemovable();

        if (removable == isExternalDefaultRemovable) {
            if (paths == null) {
                paths = new ArrayList<String>();
            }

            if (extStoragePaths != null && !extStoragePaths.isEmpty()) {
                paths.addAll(extStoragePaths);
            }

            // Left null rather than empty when the primary storage is not mounted and no paths
            // were given.
            if (paths != null && paths.isEmpty()) {
                paths = null;
            }
        }

        if (removable) {
            ArrayList<String> recheckPaths = null;

            if (extStoragePaths != null && !extStoragePaths.isEmpty()) {
                recheckPaths = extStoragePaths;

                // Folds paths into extStoragePaths, a fresh list from getExternalStoragePath, so
                // the /proc/mounts scan skips entries known from either list.
                if (paths != null && !paths.isEmpty()) {
                    for (int i = 0; i < paths.size(); ++i) {
                        if (!extStoragePaths.contains(paths.get(i))) {
                            extStoragePaths.add(paths.get(i));
                        }
                    }
                }
            } else {
                // With no mounted primary storage, only the entries of paths itself are skipped by
                // the scan.
                recheckPaths = paths;
            }

            ArrayList<String> readPaths = readRemovableMounts(recheckPaths);
            if (readPaths != null && !readPaths.isEmpty()) {
                if (paths != null && !paths.isEmpty()) {
                    paths.addAll(readPaths);
                } else {
                    paths = readPaths;
                }
            }
        }

        return paths;
    }

    /**
     * Lists volumes through getVolumeList and keeps the path of each one whose isRemovable equals
     * bRemovable and whose getVolumeState result equals MEDIA_MOUNTED. Returns null when the
     * service or a needed method is missing, or when nothing qualifies.
     */
    private ArrayList<String> getMountedVolumes(boolean bRemovable) {
        ArrayList<String> volums = null;

        if (this.storageService != null && this.getVolumeListMethod != null && this.getVolumeStateMethod != null) {

            volums = new ArrayList<String>();

            try {
                Object[] storageVolumeArray = (Object[]) getVolumeListMethod.invoke(this.storageService);

                if (storageVolumeArray != null && storageVolumeArray.length != 0) {

                    // getPath and isRemovable are resolved on the first volume's class and reused
                    // for every element, so all elements must share that class.
                    final Method getPathMethod = storageVolumeArray[0].getClass().getMethod("getPath");
                    final Method isRemovableMethod = storageVolumeArray[0].getClass().getMethod("isRemovable");

                    if (getPathMethod != null && isRemovableMethod != null) {

                        for (int i = 0; i < storageVolumeArray.length; ++i) {
                            if (bRemovable == ((Boolean) isRemovableMethod.invoke(storageVolumeArray[i])).booleanValue()) {
                                String path = (String) getPathMethod.invoke(storageVolumeArray[i]);
                                Object state = this.getVolumeStateMethod.invoke(this.storageService, path);

                                if (state.equals(Environment.MEDIA_MOUNTED)) {
                                    volums.add(path);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception, such as a null state, stops the scan but keeps the volumes already
                // added.
                e.printStackTrace();
            }

            if (volums.isEmpty()) {
                volums = null;
            }
        }

        return volums;
    }

    /**
     * Returns true, meaning skip the line, for null input or when the patterns fail to compile. A
     * line is kept only if it starts with a slash, has vfat preceded by whitespace or fuse
     * followed by whitespace, has rw as a whole word, and has none of the blacklisted options.
     * E.g. "/dev/block/sd1 /mnt/ext vfat rw,uid=1000 0 0" is kept, while the same line with uid=0
     * is skipped.
     */
    private boolean isExcludedMount(String mnt) {
        boolean bExcludedMount = true;

        if (mnt != null) {

            bExcludedMount = !initPatterns();
            if (!bExcludedMount) {

                /// Whitelist the paths that we want to include...
                if (rootPathPattern.matcher(mnt).find() == true) {

                    if (vfatFusePattern.matcher(mnt).find() == false || rwPattern.matcher(mnt).find() == false) {
                        bExcludedMount = true;
                    } else {

                        /// Blacklist the paths that we don't want to include...
                        bExcludedMount =
                                noautoDaAllocPattern.matcher(mnt).find()
                                        || asecPattern.matcher(mnt).find()
                                        || userIdZeroPattern.matcher(mnt).find()
                                        || groupIdZeroPattern.matcher(mnt).find()
                                        || uidZeroPattern.matcher(mnt).find()
                                        || gidZeroPattern.matcher(mnt).find()
                                        || barrierPattern.matcher(mnt).find();
                    }
                } else {
                    bExcludedMount = true;
                }
            }
        }

        return bExcludedMount;
    }

    /**
     * Fallback list: the primary external storage path first, then filtered /proc/mounts entries
     * not already in paths; null when both are empty.
     */
    private ArrayList<String> collectStoragePaths(ArrayList<String> paths) {
        if (paths == null) {
            paths = new ArrayList<String>();
        }

        /// Add the primary external storage path...
        ArrayList<String> externals = getExternalStoragePath();
        if (externals != null && !externals.isEmpty()) {
            // An empty paths is replaced by the externals list itself rather than copied into.
            if (paths.isEmpty()) {
                paths = externals;
            } else {
                paths.addAll(externals);
            }
        }

        /// Finally add the remaining paths to the list...
        ArrayList<String> remaining = readRemovableMounts(paths);
        if (remaining != null && !remaining.isEmpty()) {
            if (paths.isEmpty()) {
                paths = remaining;
            } else {
                paths.addAll(remaining);
            }
        }

        /// Determine if the original paths value should be set to null...
        if (paths.isEmpty()) {
            paths = null;
        }

        return paths;
    }

    /**
     * Returns the distinct mount points listed in /proc/mounts, excluding those in allMountPoints
     * and, when bExcludeMounts is true, lines rejected by isExcludedMount; it then drops any that
     * match a CleanCacheRegistry entry. An unreadable file or a read error returns what was
     * collected so far.
     */
    private ArrayList<String> readMountPoints(ArrayList<String> allMountPoints, boolean bExcludeMounts) {

        ArrayList<String> mountPoints = new ArrayList<String>();

        FileInputStream fileInputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;

        try {

            try {
                /// Read from the file...
                File mountsFile = new File("/proc/mounts");
                fileInputStream = new FileInputStream(mountsFile);
                streamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(streamReader);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            }

            try {
                String line;
                // bufferedReader stays null when /proc/mounts cannot be opened, which ends the
                // loop at once and leads to a null result.
                while (bufferedReader != null && (line = bufferedReader.readLine()) != null) {

                    if (bExcludeMounts && isExcludedMount(line)) {
                        continue;
                    }

                    String[] tokens = line.split(" ");
                    // Mount lines hold the device, mount point, type and options first, so four
                    // fields are required; e.g. "/dev/block/sd1 /mnt/ext vfat rw 0 0" yields
                    // /mnt/ext.
                    if (tokens.length >= 4) {

                        String mountPoint = tokens[1];

                        if (allMountPoints != null && allMountPoints.contains(mountPoint)) {
                            continue;
                        }

                        if (mountPoints.contains(mountPoint)) {
                            continue;
                        }

                        mountPoints.add(mountPoint);
                    }
                }
            } catch (Exception e) {
                /// Stop reading, keeping the mount points found so far...
            }
        } finally {

            // Closing the BufferedReader already closes the wrapped streams, so the later closes
            // have no further effect when it exists; errors while closing are ignored.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (streamReader != null) {
                    streamReader.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
            }
        }

        if (mountPoints.isEmpty()) {
            mountPoints = null;
        }

        // Runs after the null conversion, so it does nothing on null, but it may leave an empty
        // list when every mount point was cached.
        removeCachedPaths(mountPoints);

        return mountPoints;
    }

    private ArrayList<String> readRemovableMounts(ArrayList<String> allMountPoints) {
        return readMountPoints(allMountPoints, true);
    }

    /**
     * For each CacheFileEntry, removes at most one path, the first one equal to the entry file's
     * absolute path ignoring case, editing paths in place.
     */
    private void removeCachedPaths(ArrayList<String> paths) {
        if (paths != null) {

            final ArrayList<CacheFileEntry> cacheEntries = CleanCacheRegistry.getInstance().getEntries();
            if (cacheEntries != null && !cacheEntries.isEmpty()) {

                for (final CacheFileEntry cacheEntry : cacheEntries) {

                    int i = 0;
                    while (i < paths.size()) {
                        String path = paths.get(i);
                        if (cacheEntry.file.getAbsolutePath().equalsIgnoreCase(path)) {
                            paths.remove(i);
                            break;
                        } else {
                            ++i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the service's array as is, or null when the method is unresolved or invoking it
     * throws one of the caught exceptions.
     */
    private String[] getVolumePaths() {
        String[] volumes = null;

        if (getVolumePathsMethod != null && storageService != null) {

            try {
                volumes = (String[]) getVolumePathsMethod.invoke(storageService);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return volumes;
    }

    /**
     * Returns a new one-element list holding the primary external storage directory when its state
     * is MEDIA_MOUNTED, otherwise null.
     */
    private ArrayList<String> getExternalStoragePath() {
        ArrayList<String> paths = new ArrayList<String>();

        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            final File rootPath = Environment.getExternalStorageDirectory();
            String path = rootPath.getPath();
            paths.add(path);
        }

        if (paths.isEmpty()) {
            paths = null;
        }

        return paths;
    }

    private boolean isExternalStorageRemovable() {
        boolean bRemovable = false;

        try {
            // Resolved by reflection, and any failure, such as a missing method, yields false; the
            // Environment.class argument is ignored because the method is static.
            Method method = Environment.class.getMethod("isExternalStorageRemovable");
            if (method != null) {
                bRemovable = (Boolean) method.invoke(Environment.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRemovable = false;
        }

        return bRemovable;
    }

    /**
     * Compiles only the patterns that are still null, so later calls reuse them; returns false
     * only if compiling throws, which makes isExcludedMount skip every line.
     */
    private boolean initPatterns() {
        boolean bPatternsInitialized = false;

        try {

            if (rootPathPattern == null) {
                rootPathPattern = Pattern.compile("^\\/");
            }
            if (vfatFusePattern == null) {
                vfatFusePattern = Pattern.compile("\\s(vfat)|(fuse)\\s");
            }
            if (rwPattern == null) {
                rwPattern = Pattern.compile("\\brw\\b");
            }
            if (noautoDaAllocPattern == null) {
                noautoDaAllocPattern = Pattern.compile("\\bnoauto_da_alloc\\b");
            }
            if (asecPattern == null) {
                // Matches asec at a word start or end, e.g. in a mount point such as /mnt/asec.
                asecPattern = Pattern.compile("(\\basec)|(asec\\b)");
            }

            if (userIdZeroPattern == null) {
                userIdZeroPattern = Pattern.compile("\\buser_id=0\\b");
            }
            if (groupIdZeroPattern == null) {
                groupIdZeroPattern = Pattern.compile("\\bgroup_id=0\\b");
            }
            if (uidZeroPattern == null) {
                uidZeroPattern = Pattern.compile("\\buid=0\\b");
            }
            if (gidZeroPattern == null) {
                gidZeroPattern = Pattern.compile("\\bgid=0\\b");
            }
            if (barrierPattern == null) {
                barrierPattern = Pattern.compile("\\bbarrier=1\\b");
            }

            bPatternsInitialized = true;
        } catch (Exception e) {
        }

        return bPatternsInitialized;
    }

    /**
     * This API finds all mounted storage paths. Both removable and non
     * removable.
     *
     * @return paths
     */
    public ArrayList<String> getStoragePaths() {
        // Prefers the service's volume paths in MEDIA_MOUNTED state and falls back to
        // collectStoragePaths when getVolumeState is unresolved, the path list is null or empty,
        // or no listed volume is mounted.
        ArrayList<String> paths = null;

        if (this.getVolumeStateMethod == null) {
            paths = collectStoragePaths(null);
        } else {
            String[] volumes = getVolumePaths();

            if (volumes == null || volumes.length == 0) {
                paths = collectStoragePaths(null);
            } else {
                paths = new ArrayList<String>();

                // An exception ends the loop but keeps the volumes already accepted, so the
                // fallback runs only if none were.
                try {
                    for (int i = 0; i < volumes.length; ++i) {
                        if (volumes[i] != null) {
                            Object state = this.getVolumeStateMethod.invoke(this.storageService, volumes[i]);

                            if (state.equals(Environment.MEDIA_MOUNTED)) {
                                paths.add(volumes[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (paths.isEmpty()) {
                    paths = collectStoragePaths(null);
                }
            }
        }

        return paths;
    }

    /**
     * Returns null when nothing qualifies or when the service methods are unresolved.
     */
    public ArrayList<String> getNonRemovablePaths() {
        ArrayList<String> paths = getMountedVolumes(false);

        return paths;
    }

    public ArrayList<String> getRemovablePaths() {
        ArrayList<String> paths = getMountedVolumes(true);

        return paths;
    }
}
