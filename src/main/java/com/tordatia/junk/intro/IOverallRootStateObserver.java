/*
 * Callback that a root-state monitor calls with the new integer root state.
 */
package com.tordatia.junk.intro;

public interface IOverallRootStateObserver {
    void onStateChange(int rootState);
}
