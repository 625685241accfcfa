/*
 * Listener with a percentage callback and a per-path tick carrying two counts.
 */
package com.tordatia.util;

public interface ProgressListener {
    public void onProgressPercent(int percent);

    public void onTick(String subPath, long count, long subEnd);
}
