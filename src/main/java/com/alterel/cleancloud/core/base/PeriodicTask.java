/*
 * Re-posts itself through a Scheduler so it keeps running while activity continues and pauses when
 * idle. scheduleNext aims at lastActiveTime plus period plus idleTimeout. run checks how long the
 * scheduler has been idle and decides whether to post again.
 */
package com.alterel.cleancloud.core.base;

public class PeriodicTask implements Runnable {
    PeriodicTask.Scheduler scheduler;

    public PeriodicTask(PeriodicTask.Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void reschedule() {
        this.scheduleNext(System.currentTimeMillis());
    }

    /**
     * Example: lastActiveTime 1000, period 5000 and idleTimeout 2000 give dueTime 8000. At now
     * 4000 the delay is 4000; at now 9000 it falls back to 2000.
     */
    public void scheduleNext(long now) {
        long dueTime = this.scheduler.getLastActiveTime() + this.scheduler.getPeriod() + this.scheduler.getIdleTimeout();
        long delay;
        if(dueTime > now) {
            delay = dueTime - now;
        } else {
            delay = this.scheduler.getIdleTimeout();
        }

        this.scheduler.postDelayed(this, delay);
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long lastActiveTime = this.scheduler.getLastActiveTime();
        if(now >= lastActiveTime) {
            long idleTime = now - lastActiveTime;
            // Idle past the timeout, the task reposts after idleTimeout only if the scheduler is
            // not running; otherwise the chain of posts ends here.
            if(idleTime > this.scheduler.getIdleTimeout()) {
                if(!this.scheduler.isRunning()) {
                    this.scheduler.postDelayed(this, this.scheduler.getIdleTimeout());
                }
            } else {
                this.scheduleNext(now);
            }
        } else {
            // The clock moved backwards
            this.scheduler.isRunning();
        }

    }

    public interface Scheduler {
        boolean isRunning();

        boolean postDelayed(Runnable task, long delay);

        long getIdleTimeout();

        long getLastActiveTime();

        long getPeriod();
    }
}
