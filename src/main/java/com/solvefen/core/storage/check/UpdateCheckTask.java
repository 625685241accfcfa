package com.solvefen.core.storage.check;

import com.dralafen.storage.DataUpdater;
import com.dralafen.storage.UpdateChecker;
import com.dralafen.storage.UpdateTask;
import com.solvefen.core.control.UpdateController;
import com.solvefen.core.event.EventBus;

/**
 * Joins the update steps: when the server's versions arrive it checks the data files against
 * them and hands the result to UpdateController; start downloads what the check found.
 */
public class UpdateCheckTask implements EventBus.EventListener {
    /** Checks and downloads, as UpdateChecker counts its trigger types. */
    private static final int TRIGGER_CHECK = 3;

    private UpdateChecker checker;

    public UpdateCheckTask() {
        EventBus.getInstance().register(EventBus.EVENT_TRIGGER_MONITOR, this, 0);
        EventBus.getInstance().register(EventBus.EVENT_TASK_REGISTER, this, 0);
    }

    public UpdateChecker getChecker() {
        return checker;
    }

    /** Downloads the files that the last check found, on a thread of its own. */
    public void start() {
        DataUpdater updater = new DataUpdater();
        updater.setIniFiles(checker.getDataVersionIni(), checker.getDataInfoIni());
        new Thread(updater, "updatedata").start();
    }

    @Override
    public int onEvent(int eventId, Object param1, Object param2) {
        if (eventId == EventBus.EVENT_TRIGGER_MONITOR) {
            checker = new UpdateChecker(TRIGGER_CHECK);
            checker.run();
        } else if (eventId == EventBus.EVENT_TASK_REGISTER && param2 == checker
                && ((UpdateTask) param2).getStatus() == 2) {
            // The check is over: its result goes out before the checker reports its end.
            if (checker.getErrorCode() == 0 && checker.getCheckResult() != null) {
                UpdateController.notifyCheckResult(this);
                UpdateController.sendEvent(13);
            }
        }
        return 0;
    }
}
