package com.alterel.util;

import android.os.SystemClock;

import com.alterel.scan.ScanController2;
import com.tordatia.util.IProgressCtrl;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Lists and measures folders for the engine's scans with java.io. Sizes go into a long[3]: [0]
 * bytes of the files below the folder, [1] folders visited (the folder itself included), [2] files.
 */
public class ArchiveReader {

    /** Names of one listing, addressed by index. */
    public interface ArchiveEntries extends Iterable<String> {
        String get(int index);

        void set(int index, String name);

        void truncate(int keepSize);

        void release();

        int size();
    }

    /** A listing split into its files and its other entries (folders). */
    public interface ArchiveHandle extends ArchiveEntries {
        ArchiveEntries fileEntries();

        ArchiveEntries otherEntries();
    }

    /** An opened folder. */
    public interface DirHandle {
        ArchiveEntries listEntries();

        void close();
    }

    /** Told of each path a walk enters. */
    public interface CancelSignal {
        void onProgress(String path);
    }

    /** Stops a walk when its controller is cancelled or its time is up. */
    public static class ReadBudget implements IProgressCtrl {
        private final ScanController2 controller;
        private final long timeoutMs;
        private final long startTime = SystemClock.uptimeMillis();

        public ReadBudget(ScanController2 controller, long timeoutMs, int interval) {
            this.controller = controller;
            this.timeoutMs = timeoutMs;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isTimedOut() {
            return SystemClock.uptimeMillis() - startTime > timeoutMs;
        }

        @Override
        public boolean isStop() {
            return isTimedOut() || (controller != null && controller.isCancelled());
        }
    }

    /** Entries held in an array. */
    static class StringArrayCollection implements ArchiveEntries {
        private String[] items;

        StringArrayCollection(String[] items) {
            this.items = items;
        }

        public String get(int index) {
            return items[index];
        }

        public void set(int index, String name) {
            items[index] = name;
        }

        public void truncate(int keepSize) {
            String[] kept = new String[Math.min(keepSize, items.length)];
            System.arraycopy(items, 0, kept, 0, kept.length);
            items = kept;
        }

        public void release() {
            items = new String[0];
        }

        public int size() {
            return items.length;
        }

        public Iterator<String> iterator() {
            return new ArrayIterator(this, items);
        }
    }

    /** Entries held in a list. */
    static class EntryCollection implements ArchiveEntries {
        final StringList names;

        EntryCollection(StringList names) {
            this.names = names;
        }

        public String get(int index) {
            return names.get(index);
        }

        public void set(int index, String name) {
            names.set(index, name);
        }

        public void truncate(int keepSize) {
            while (names.size() > keepSize) {
                names.remove(names.size() - 1);
            }
        }

        public void release() {
            names.clear();
        }

        public int size() {
            return names.size();
        }

        public Iterator<String> iterator() {
            return new IndexedIterator(this, names);
        }
    }

    /** Files first, then folders. */
    static class SplitEntries extends EntryCollection implements ArchiveHandle {
        private final StringList files;
        private final StringList dirs;

        SplitEntries(StringList files, StringList dirs) {
            super(new StringList());
            names.addAll(files);
            names.addAll(dirs);
            this.files = files;
            this.dirs = dirs;
        }

        public ArchiveEntries fileEntries() {
            return new EntryCollection(files);
        }

        public ArchiveEntries otherEntries() {
            return new EntryCollection(dirs);
        }
    }

    /**
     * Lists path, keeping the names the filter accepts. Returns null when path is no readable
     * folder.
     */
    public static ArchiveHandle read(String path, INameFilter filter) {
        String[] names = new File(path).list();
        if (names == null) {
            return null;
        }
        StringList files = new StringList();
        StringList dirs = new StringList();
        for (String name : names) {
            if (filter == null || filter.accept(path, name)) {
                (new File(path, name).isDirectory() ? dirs : files).add(name);
            }
        }
        return new SplitEntries(files, dirs);
    }

    /** All entry names of path that the filter accepts, or null. */
    public static ArchiveEntries listEntries(String path, INameFilter filter) {
        return read(path, filter);
    }

    /** The sub-folder names of path, or null. */
    public static ArchiveEntries openEntries(String path) {
        ArchiveHandle handle = read(path, null);
        return handle == null ? null : handle.otherEntries();
    }

    public static File[] listFiles(String path) {
        return new File(path).listFiles();
    }

    /** Opens path for listing; null when it is no folder. */
    public static DirHandle open(final String path) {
        if (!new File(path).isDirectory()) {
            return null;
        }
        return new DirHandle() {
            public ArchiveEntries listEntries() {
                String[] names = new File(path).list();
                return names == null ? null : new StringArrayCollection(names);
            }

            public void close() {
            }
        };
    }

    /**
     * Adds the size of the tree below file into sizes; stops early when ctrl asks to. A file
     * counts as itself.
     */
    public static void calcSize(File file, long[] sizes, IProgressCtrl ctrl) {
        if (ctrl != null && ctrl.isStop()) {
            return;
        }
        if (ctrl instanceof CancelSignal) {
            ((CancelSignal) ctrl).onProgress(file.getPath());
        }
        if (!file.isDirectory()) {
            if (file.exists()) {
                sizes[0] += file.length();
                sizes[2]++;
            }
            return;
        }
        sizes[1]++;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                calcSize(child, sizes, ctrl);
            }
        }
    }

    /**
     * Walks path down to depth levels: folders with no entries go to empties, folders at the
     * depth limit that still hold sub-folders go to subs for a later walk.
     */
    public static void scanChildren(String path, int depth, IProgressCtrl ctrl, List empties,
            List subs) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (ctrl != null && ctrl.isStop()) {
                return;
            }
            if (!child.isDirectory()) {
                continue;
            }
            String[] names = child.list();
            if (names != null && names.length == 0) {
                empties.add(child.getPath());
            } else if (depth > 1) {
                scanChildren(child.getPath(), depth - 1, ctrl, empties, subs);
            } else {
                subs.add(child.getPath());
            }
        }
    }
}
