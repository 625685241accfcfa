/*
 * Describes collected scan state: lists of files, directories, logs and temporary entries, plus
 * int state, count and flags. It also has limits set by type and mode, methods to add files, sized
 * entries and options, and a match test for a path and size.
 */
package com.tordatia.util;

import java.util.List;

public interface ScanState {

    public static final int TYPE_FILE = 1;

    public static final int TYPE_DIR = 2;

    public static final int MODE_SHALLOW = 1;

    public static final int MODE_DEEP = 2;

    List<String> getFileList();

    List<String> getDirList();

    List<String> getLogList();

    List<String> getTempList();

    int getState();

    void setLimits(int type, int mode, int minCount, int maxCount, int depth);

    void addFile(String path, long size);

    void addSizedEntry(String path, String name, long size);

    void addOption(String path, boolean recursive, boolean deep, int flags);

    int getCount();

    boolean isMatched(String path, long size);

    int getFlags();

}
