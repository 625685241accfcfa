package com.alterel.cleancloud.core.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Two worker queues for the cloud query logic: queue 1 delivers results, queue 2 runs the
 * network batches. Each queue keeps its order. getStatus waits until both are idle.
 */
public class DataStore {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_BUSY = 1;

    /** What a query logic reports about the work it has handed to the queues. */
    public interface QueryListener {
        boolean hasPending();

        void clearPending();
    }

    private final AtomicInteger running = new AtomicInteger();
    private ThreadPoolExecutor resultQueue;
    private ThreadPoolExecutor batchQueue;

    private synchronized ThreadPoolExecutor queue(int queue) {
        if (queue == 2) {
            if (batchQueue == null) {
                batchQueue = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
            }
            return batchQueue;
        }
        if (resultQueue == null) {
            resultQueue = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
        return resultQueue;
    }

    public boolean post(int queue, final Runnable task) {
        running.incrementAndGet();
        try {
            queue(queue).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        done();
                    }
                }
            });
            return true;
        } catch (RuntimeException e) {
            done();
            return false;
        }
    }

    private void done() {
        synchronized (running) {
            running.decrementAndGet();
            running.notifyAll();
        }
    }

    /** STATUS_IDLE once every posted task has run, else STATUS_BUSY after up to timeout ms. */
    public int getStatus(long timeout, boolean wait) {
        long end = System.currentTimeMillis() + timeout;
        synchronized (running) {
            while (wait && running.get() > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    running.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return running.get() > 0 ? STATUS_BUSY : STATUS_IDLE;
        }
    }

    /** Drops the tasks that have not started yet. */
    public synchronized void clear() {
        for (ThreadPoolExecutor executor : new ThreadPoolExecutor[] {resultQueue, batchQueue}) {
            if (executor != null) {
                int dropped = executor.getQueue().size();
                executor.getQueue().clear();
                for (int i = 0; i < dropped; i++) {
                    done();
                }
            }
        }
    }

    /** Lets idle worker threads end; the queues start again on the next post. */
    public synchronized void refresh() {
        for (ThreadPoolExecutor executor : new ThreadPoolExecutor[] {resultQueue, batchQueue}) {
            if (executor != null && executor.getActiveCount() == 0 && executor.getQueue().isEmpty()) {
                executor.shutdown();
            }
        }
        if (resultQueue != null && resultQueue.isShutdown()) {
            resultQueue = null;
        }
        if (batchQueue != null && batchQueue.isShutdown()) {
            batchQueue = null;
        }
    }

    /** Stops both queues after the running tasks; queued ones are dropped. */
    public synchronized void release() {
        clear();
        for (ExecutorService executor : new ExecutorService[] {resultQueue, batchQueue}) {
            if (executor != null) {
                executor.shutdown();
            }
        }
        resultQueue = null;
        batchQueue = null;
    }
}
