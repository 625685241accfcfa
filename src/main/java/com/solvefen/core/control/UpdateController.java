/*
 * Turns update events posted on the event bus into callbacks on a single UpdateListener, and
 * refuses overlapping checks and downloads. The static helpers post EVENT_UPDATE_CONTROL with an
 * event code in param1 and an optional argument in param2. onEvent, registered by the constructor,
 * dispatches on that code. startCheck resets the per-check flags and asks UpdateChecker to start;
 * a check result that arrives as event 2 is kept so startDownload can start it. The running flag
 * is cleared by whichever event ends the current check or download.
 */
package com.solvefen.core.control;

import com.solvefen.core.event.EventBus;
import com.dralafen.storage.DataUpdater;
import com.solvefen.core.storage.check.UpdateCheckTask;
import com.solvefen.core.download.UpdateChecker;

public class UpdateController implements EventBus.EventListener {

    /**
     * Must be set before any event arrives, because onEvent calls it without a null check.
     */
    private UpdateListener listener = null;
    private boolean running = false;
    /**
     * skipped, checkDone and forced are set by events 11, 13 and 17 and change how the later
     * events 10, 12 and 14 are reported; startCheck clears all three.
     */
    private boolean skipped = false;
    private boolean checkDone = false;
    private boolean forced = false;
    private UpdateCheckTask checkResult = null;

    public static void startUpdate() {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, 1, null);
    }

    public UpdateController() {
        EventBus.getInstance().register(EventBus.EVENT_UPDATE_CONTROL, this,
                0x4FFFFFFF);
    }

    public static void notifyCheckError(int err) {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, 2, err);
    }

    public static void notifyCheckResult(UpdateCheckTask result) {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, 2, result);
    }

    public static void notifyFinished(DataUpdater result) {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, 3, result);
    }

    public static void sendEvent(Integer event) {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, event, null);
    }

    public static void sendEventWithArg(Integer event, int arg) {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, event, arg);
    }

    public static void notifyDownloadResult(DataUpdater result) {
        EventBus.getInstance().post(EventBus.EVENT_UPDATE_CONTROL, 4, result);
    }

    // Event codes: 1 start, 2 check result or error, 3 finished, 4 download result,
    // 10-14 and 17 check progress flags.
    @Override
    public int onEvent(int eventId, Object param1, Object param2) {
        if (eventId == EventBus.EVENT_UPDATE_CONTROL) {
            Integer event = (Integer) param1;
            if (event == 1) {
                listener.onStart();
            } else if (event == 2) {
                if (param2 != null && param2 instanceof UpdateCheckTask) {
                    running = false;
                    checkResult = (UpdateCheckTask) param2;
                    // The check task carries the data size and version that were found, and these
                    // are passed on with state key 0.
                    com.dralafen.storage.UpdateChecker.CheckResult result = checkResult.getChecker().getCheckResult();

                    listener.onStateChanged(0, result.dataSize, result.dataVersion);
                } else if (param2 != null && param2 instanceof Integer) {
                    running = false;
                    Integer err = (Integer) param2;
                    listener.onStateChanged(err, 0, null);
                }
            } else if (event == 3) {
                listener.onSuccess();
            } else if (event == 4) {
                DataUpdater updater = (DataUpdater) param2;
                // An error code of 0 goes to onFailed(0); any other code is reported as 1008.
                if (updater.getErrorCode() == 0) {
                    listener.onFailed(0);
                } else {
                    listener.onFailed(1008);
                }
                running = false;
            } else if (event == 10) {
                // Event 10 reports 1005 unless event 11 has already arrived for this check.
                if (!skipped) {
                    running = false;
                    listener.onStateChanged(1005, 0, null);
                }
            } else if (event == 11) {
                skipped = true;
            } else if (event == 12) {
                if (!checkDone) {
                    running = false;
                    // After event 17, a forced check reports key 1 instead of 1006.
                    if (forced) {
                        listener.onStateChanged(1, 0, null);
                    } else {
                        listener.onStateChanged(1006, 0, null);
                    }
                }
            } else if (event == 13) {
                checkDone = true;
            } else if (event == 14) {
                // Reported only when no check result has arrived. An Integer argument is passed on
                // as the key; otherwise the key is 1007.
                if (checkResult == null) {
                    running = false;
                    if (forced) {
                        listener.onStateChanged(1, 0, null);
                    } else if (param2 != null && param2 instanceof Integer) {
                        listener.onStateChanged((Integer) param2, 0, null);
                    } else {
                        listener.onStateChanged(1007, 0, null);
                    }
                }
            } else if (event == 17) {
                forced = true;
            }
        }
        return 1;
    }

    public interface UpdateListener {

        public void onSuccess();

        public void onFailed(int errorCode);

        public void onStateChanged(int key, long value, String str);

        public void onStart();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public synchronized void startCheck() {
        if (running) {
            throw new RuntimeException("Update Is Already Running");
        }

        running = true;
        skipped = false;
        checkDone = false;
        checkResult = null;
        forced = false;

        UpdateChecker.getInstance().forceCheck();
    }

    public synchronized void startDownload() {
        if (running) {
            throw new RuntimeException("Update Is Already Running");
        }

        // A download can start only from a result kept by event 2 of an earlier check, and
        // startCheck clears that result.
        if (checkResult == null) {
            throw new RuntimeException("Need Update Check First");
        }
        running = true;
        checkResult.start();
    }
}
