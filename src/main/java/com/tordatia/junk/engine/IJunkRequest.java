package com.tordatia.junk.engine;

/**
 * A request to the junk engine; its results are grouped by the kind of junk data they hold.
 */
public interface IJunkRequest {
    /** The kinds of junk data that the engine's scans report. */
    enum EM_JUNK_DATA_TYPE {
        TEMPFOLDER,
        TEMPFOLDER_ADV,
        APPLEFTOVER_ADV,
        SYSCACHE,
        MYPHOTO
    }
}
