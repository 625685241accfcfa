/*
 * Read-only view of a scan's outcome: the found items, whether scanning finished, and how many
 * items there are.
 */
package com.tordatia.junk.engine;

import com.tordatia.junk.bean.JunkInfoBase;

import java.util.ArrayList;

public interface ScanResult {
    ArrayList<JunkInfoBase> getJunkInfos();
    boolean isFinished();
    int getJunkCount();
}
