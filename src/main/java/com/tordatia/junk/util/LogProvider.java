package com.tordatia.junk.util;

import com.tordatia.junk.intro.ILog;

/**
 * Holds the logger the host hands to the junk engine; null until the host sets one.
 */
public class LogProvider {
    private static ILog logger;

    public static void setLogger(ILog log) {
        logger = log;
    }
}
