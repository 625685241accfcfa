/*
 * Runs ResourceUpdater.refreshResources off the calling thread when initialize is asked to work
 * asynchronously.
 */
package com.cynorix.data;

class UpdateThread extends Thread {
    final ResourceUpdater owner;

    UpdateThread(ResourceUpdater resourceUpdater) {
        this.owner = resourceUpdater;
    }

    @Override
    public void run() {
        owner.refreshResources();
    }
}
