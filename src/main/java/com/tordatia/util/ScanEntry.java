package com.tordatia.util;

/**
 * One path that the native walker reports to FileScanner.scanPaths.
 */
public class ScanEntry {
}
