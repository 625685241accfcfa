package com.tordatia.junk.scan;

/**
 * The scan that a name filter belongs to.
 */
interface ScanOwner {
}
