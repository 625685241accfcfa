/*
 * Keeps one process-wide record of which pid last claimed each path, so a path can be refused once
 * the thread id stored for it is gone. In add mode, checkAndRecord rejects paths already marked
 * failed, rejects and marks a path whose stored pid is no longer a live thread, and otherwise
 * stores the caller's pid. Remove mode drops the path; any other mode changes nothing and returns
 * true.
 */
package com.tordatia.junk.scan;

import android.os.Process;

import java.util.HashMap;

public class ProcessCheckCache {
    private static ProcessCheckCache instance = null;
    private HashMap<String, String> pidByPath = new HashMap();
    /**
     * Used as a set of refused paths (values are empty strings); add mode returns false for any
     * path in it.
     */
    private HashMap<String, String> failedPaths = new HashMap();
    public static int OPER_MODE_ADD = 0;
    public static int OPER_MODE_REMOVE = 1;
    public static int OPER_MODE_TWO = 2;
    public static int OPER_MODE_THREE = 3;
    private final int maxFailedPaths = 15;

    public static ProcessCheckCache getInstance() {
        if (instance == null) {
            instance = new ProcessCheckCache();
        }
        return instance;
    }

    private void onPathRejected(String str) {
    }

    // A thread id is alive as long as its priority can still be read.
    private boolean isThreadAlive(int tid) {
        try {
            Process.getThreadPriority(tid);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean checkAndRecord(int uid, int pid, String path, int operMode) {
        if (OPER_MODE_ADD == operMode) {
            if (this.failedPaths.get(path) != null) {
                return false;
            }
            String existPID = this.pidByPath.get(path);
            if (existPID != null) {
                int i;
                try {
                    // The pid is stored as a decimal string; a string that fails to parse is
                    // checked as -1.
                    i = Integer.parseInt(existPID);
                } catch (Exception e) {
                    i = -1;
                }
                if (!isThreadAlive(i)) {
                    onPathRejected(path);
                    // Only the first 15 refused paths are remembered; later ones are still removed
                    // from pidByPath and refused this once.
                    if (this.failedPaths.size() < 15) {
                        this.failedPaths.put(path, "");
                    }
                    this.pidByPath.remove(path);
                    return false;
                }
            }
            this.pidByPath.put(path, "" + pid);
        } else if (OPER_MODE_REMOVE == operMode) {
            this.pidByPath.remove(path);
        }
        return true;
    }
}
