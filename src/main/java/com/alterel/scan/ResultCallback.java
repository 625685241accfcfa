package com.alterel.scan;

/**
 * Callback for returning results.
 */
public interface ResultCallback {
    /**
     * Callback method for returning results of a task.
     *
     * @param req - request code.
     * @param res - result code.
     * @param arg1 -
     * @param cookie -
     */
    public void onResult(int req, int res, int arg1, Object cookie);
}
