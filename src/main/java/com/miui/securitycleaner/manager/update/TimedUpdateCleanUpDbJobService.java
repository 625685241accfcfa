/*
 * Schedules and runs a periodic background job that updates the EngineDesc.CM engine.
 * scheduleUpdateJob registers job id 100003 to run every three days on an unmetered network while
 * the device is idle. It cancels that job when auto-update is off in SettingsStore, and
 * SettingsActivity calls it again whenever that setting changes. onStartJob rechecks the feature
 * and the setting, then starts the update through EngineUpdateManager only if more than three days
 * have passed since the stored last update time. The job ends from the all-finished callback.
 */
package com.miui.securitycleaner.manager.update;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.miui.securitycleaner.analytics.AnalyticHelper;
import com.miui.securitycleaner.manager.engine.AbsEngine;
import com.miui.securitycleaner.manager.engine.EngineDesc;
import com.miui.securitycleaner.settings.SettingsStore;
import com.miui.securitycleaner.util.CommonUtils;
import com.miui.securitycleaner.util.SettingsUtils;

import java.util.List;

public class TimedUpdateCleanUpDbJobService extends JobService {

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which still fits in an int.
     */
    private static final int THREE_DAYS = 1000 * 60 * 60 * 24 * 3;

    public static void scheduleUpdateJob(Context context) {
        Log.i("TimedUpdateDb", "config scheduler");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            if (SettingsStore.getInstance(context).isAutoUpdateEnabled()) {
                long oldPeriod = 0;
                // Reads the interval of an already pending job with the same id; if there is none,
                // oldPeriod stays 0 and the job is scheduled.
                List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
                if (jobs != null) {
                    for (JobInfo info : jobs) {
                        if (info.getId() == 100003) {
                            oldPeriod = info.getIntervalMillis();
                        }
                    }
                }

                // Scheduling under the same id replaces the pending job, so this is skipped when
                // the pending job already has the three-day period.
                if (oldPeriod != THREE_DAYS) {
                    // 每隔三天执行一次，设备须处于空闲状态
                    JobInfo.Builder builder = new JobInfo.Builder(100003,
                            new ComponentName(context, TimedUpdateCleanUpDbJobService.class)
                    ).setPeriodic(THREE_DAYS)
                            .setPersisted(true)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED) // 需要不计流量的网络
                            .setRequiresDeviceIdle(true);
                    int code = jobScheduler.schedule(builder.build());
                    Log.i("TimedUpdateDb", "schedule update job: code :" + code);
                } else {
                    Log.i("TimedUpdateDb", "no need to change this job");
                }
            } else {
                Log.i("TimedUpdateDb", "cancel schedule update job");
                jobScheduler.cancel(100003);
            }
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.i("TimedUpdateDb", "auto update engine job");
        final SettingsStore settingsStore = SettingsStore.getInstance(this);
        long lastUpdate = settingsStore.getLastAutoUpdateTime();
        long interval = System.currentTimeMillis() - lastUpdate;
        if(interval < 0) {
            // 时间异常时，视为已超过更新间隔
            interval = THREE_DAYS + 1;
        }
        // Returning false tells the system that no work is still running for this job.
        if (!SettingsUtils.isFeatureEnabled(this)) {
            return false;
        }
        if (!settingsStore.isAutoUpdateEnabled()) {
            return false;
        }

        if (CommonUtils.isMobileOrWifiAvailable(this)) {

            if (interval > THREE_DAYS) {
                // 隔3天以上
                EngineUpdateManager.getInstance(this).updateEngines(new EngineUpdateTask.UpdateCallback() {
                    @Override
                    public void onEngineFinished(AbsEngine engine, int type, int code) {
                        Log.i("TimedUpdateDb", "engine=" + engine + "\t type=" +  type + "\t code=" + code);
                        if(type == 0 || 3 == type) {
                            // 类型为0或3时记录更新日期
                            settingsStore.edit().putLastAutoUpdateTime(System.currentTimeMillis()).commitAsync();
                        }
                        AnalyticHelper.trackEngineTimedUpdate();
                    }

                    @Override
                    public void onAllFinished() {
                        // Runs on the main thread through EngineUpdateManager's wrapper; passing
                        // false asks the system not to reschedule this run.
                        jobFinished(params, false);
                    }
                }, EngineDesc.CM);
                return true; // 任务在后台继续执行，完成后调用jobFinished
            }
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means an interrupted run is not retried; the next periodic run checks
        // the interval again.
        return false;
    }

}
