/*
 * Stores string and boolean options under integer option ids, and each getter takes a fallback
 * default.
 */
package com.tordatia.junk.engine;

public interface ScanSettings {
    static final int DEFAULT_OPTION = 1;

    void setStringOption(int option, String value);

    String getStringOption(int option, String aDefault);

    void setBooleanOption(int option, boolean value);

    boolean getBooleanOption(int option, boolean aDefault);
}
