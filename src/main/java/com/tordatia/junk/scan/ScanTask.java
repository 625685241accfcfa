package com.tordatia.junk.scan;

/**
 * A task of the junk engine: it scans until done or until its control says stop.
 */
public interface ScanTask {
    boolean scan(ScanControl control);
}
