package com.alterel.scan;

/**
 * Scan task run by a scan controller.
 */
public interface ScanTask {
    /**
     * Starts the task.
     * @param controller Controller instance for managing the task
     * @return If task was started successfully.
     */
    public boolean start(ScanController2 controller);
    /**
     * AbstractTask stores the callback without any check. Its default is null, so a subclass must
     * test it before calling it.
     */
    public void setListener(ResultCallback callback);
    public String getTag();

    /**
     * Minimalistic abstraction for a concrete task class.
     */
    public static abstract class AbstractTask implements ScanTask {
        protected ResultCallback listener = null;
        @Override
        public void setListener(ResultCallback callback) {
            listener = callback;
        }
    }

    /** A task whose scan runs on a thread of its own, named by its tag. */
    public static abstract class ThreadTask extends AbstractTask {
        protected abstract void scan(ScanController2 controller);

        @Override
        public boolean start(final ScanController2 controller) {
            new Thread(getTag()) {
                @Override
                public void run() {
                    scan(controller);
                }
            }.start();
            return true;
        }
    }
}
