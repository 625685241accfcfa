/*
 * Delayed close job that ServiceHolder.release posts. Under the shared lock it closes the holder's
 * session only if the count is zero, so an acquire made during the delay keeps the session open.
 */
package com.cynorix.data;

class ReleaseTask implements Runnable {
    final ServiceHolder holder;

    ReleaseTask(final ServiceHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void run() {
        synchronized (ServiceHolder.lock) {
            if (ServiceHolder.refCount == 0)
                this.holder.closeSession();
            return;
        }
    }
}
