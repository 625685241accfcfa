package com.tordatia.cleancloud;

/**
 * The cleaning cloud's query, as the junk scan asks it: it checks whether to stop.
 */
public interface CloudQuery {

    interface StopCheck {
        boolean isCancelled();
    }
}
