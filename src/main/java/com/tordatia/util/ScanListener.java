/*
 * Receives per-item progress with count and total, and stage changes as an int.
 */
package com.tordatia.util;

public interface ScanListener {

    public void onItemProgress(String subPath, long count, long total);

    public void onStageChanged(int stage);

}
