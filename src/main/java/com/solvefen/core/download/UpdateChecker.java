/*
 * Fetches the versions list from the update server and hands the parsed result on as update
 * events. getInstance builds the single instance, its UpdateConfig and an hourly alarm. The
 * alarm's broadcast leads, through checkPeriodically, to a request when the last poll is over 12
 * hours old; forceCheck requests at once. requestVersions starts a background thread with this
 * object as its DownloadListener. The end event either reads and parses the saved file or, after
 * an unknown host, retries through a fallback host. defaultUrl stays on the fallback only until
 * the next read resets it.
 */
package com.solvefen.core.download;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.prefs.AppPreferences;
import com.dralafen.core.AppEnvironment;
import com.solvefen.core.event.EventBus;
import com.dralafen.storage.CachePathProvider;
import com.solvefen.core.storage.check.UpdateCheckTask;
import com.solvefen.core.control.UpdateController;
import com.alterel.support.AppState;
import com.solvefen.core.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class UpdateChecker implements DownloadBase.DownloadListener {

    private final String relativePath = "/alterel/getversions.php";
    private final String fullUrl = CachePathProvider.getInstance().getUrlRoot() + relativePath.substring(1);
    static String defaultUrl = null;
    static String versionsFilePath = null;
    private Context context = AppEnvironment.getInstance().getContext();
    static UpdateChecker instance = null;
    UpdateConfig config = null;
    private BroadcastReceiver myReceiver = null;
    private IntentFilter filter = null;
    private Intent myIntent = null;
    private PendingIntent mAlarmSender = null;
    private AlarmManager am = null;
    /**
     * Starts at 0, so the first unknown-host failure always retries.
     */
    private long lastFailureTime = 0;
    private ArrayList hostList = new ArrayList();

    private UpdateChecker() {
        super();

        defaultUrl = fullUrl;
        versionsFilePath = CachePathProvider.getInstance().getPath("versions_get");

        hostList.add(new UpdateCheckTask());
    }

    public synchronized static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
            instance.config = new UpdateConfig();
            instance.initAlarm();
        }
        return instance;
    }

    // On an unknown host, retries with a fallback host at most once every ten minutes.
    private void onDownloadFailed(int nType, int nErrorCode, int nProgress,
            Object data) {
        NetLogger.getInstance().log("download failure");
        // Only an end event with -1011 retries. A failure 5 minutes after the last retry falls
        // inside the ten-minute window and is not retried.
        if (nType == 3 && nErrorCode == -1011) {
            if ((System.currentTimeMillis() - lastFailureTime) > 10 * 60 * 1000) {
                lastFailureTime = System.currentTimeMillis();
                defaultUrl = pickHost();
                requestVersions();
                NetLogger.getInstance().log(
                        "download failure, because of unknow host");
            }
        }
    }

    private void resetUrl() {
        defaultUrl = fullUrl;
    }

    private String pickHost() {
        String url = null;
        if (config.getHosts().size() > 0) {
            // The index is the start time modulo the host count, shifted into range when negative:
            // with 3 hosts, a value of -7 gives -1, which becomes 2.
            int nIndex = ((int) AppState.startTime) % config.getHosts().size();
            if (nIndex < 0) {
                nIndex += config.getHosts().size();
            }
            // Returns null when the config lists no hosts.
            url = "http://" + config.getHosts().get(nIndex) + relativePath;
        }
        return url;
    }

    private void readVersionFile() {
        File file = new File(versionsFilePath);
        // A missing file is only logged; opening it below then throws, the exception is caught,
        // and nothing is parsed.
        if (!file.isFile() || !file.exists()) {
            NetLogger.getInstance().log("not exist " + versionsFilePath);
        }

        BufferedReader bfremod = null;
        try {
        	NetLogger.getInstance().log("get version download Success");
            bfremod = new BufferedReader(new FileReader(file));
            StringBuffer strBuf = new StringBuffer();

            String str = null;
            // Lines are joined without separators before parsing.
            while ((str = bfremod.readLine()) != null) {
                strBuf.append(str);
            }
            str = strBuf.toString();

            // Only a successful parse posts the monitor events; the URL is reset below in either
            // case.
            if (config.parseVersions(str)) {
                triggerMonitor();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bfremod) {
                try {
                    bfremod.close();
                    bfremod = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        resetUrl();
    }

    private void triggerMonitor() {
        NetLogger.getInstance().log("NetReqManager triggerMonitor");
        // Events 11 and 12 bracket the trigger post. In UpdateController, 11 suppresses a later
        // 1005 from event 10, and 12 reports the outcome unless event 13 arrived first.
        UpdateController.sendEvent(11);
        EventBus.getInstance().post(EventBus.EVENT_TRIGGER_MONITOR,
                config.getData(), null);
        UpdateController.sendEvent(12);
    }

    private void requestVersions() {
        // Without a network, the controller gets error 3 and no poll time is recorded.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            UpdateController.notifyCheckError(3);
            return;
        }

        AppPreferences.getInstance(context).setCheckInProgress(false);
        // The poll time is stored before the request runs, so checkPeriodically waits another 12
        // hours even if this request fails.
        AppPreferences.getInstance(context).setPollGetVersionsApiTime(
                System.currentTimeMillis());
        Thread thread = new VersionRequestThread(this);
        thread.setName("getversions");
        thread.start();
    }

    private void initAlarm() {

        if (null != context) {
            filter = new IntentFilter();
            filter.addAction("com.ijinshan.alterel_get_versions");
            myReceiver = new UpdateReceiver();

            myIntent = new Intent();
            myIntent.setAction("com.ijinshan.alterel_get_versions");

            // One pending intent drives the first alarm an hour from now and then roughly hourly,
            // with inexact timing.
            mAlarmSender = PendingIntent.getBroadcast(context, 0, myIntent, 0);

            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            context.registerReceiver(myReceiver, filter);
            am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis()
                    + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, mAlarmSender);
        }
    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ijinshan.alterel_get_versions")) {
                // The periodic check is skipped while the update database setting is off.
                if (!AppPreferences.getInstance(context).isEnableUpdateDatabase()) {
                    return;
                }
                checkPeriodically();
                NetLogger
                        .getInstance()
                        .log("---- onReceive ---- has been called, will check getversion new version-----");
            }
        }
    }

    // nType: 1 begin, 2 progress, 3 end; nErrorCode -1000 means success
    @Override
    public void onEvent(int nType, int nErrorCode, int nProgress, Object data) {
        try {
            String str = "";
            // Failures are logged together with the String message passed as data, if there is
            // one.
            if (nErrorCode != -1000) {
                if (data != null && data instanceof String) {
                    str = (String) data;
                }
                NetLogger.getInstance().log(
                        "error msg = " + str + " nType = " + nType);
            }

            if (nType == 1) {
                NetLogger.getInstance().log("type begin download");
            } else if (nType == 2) {

            } else if (nType == 3) {
                NetLogger.getInstance().log("type end download");

                // -1000 is the downloader's success code.
                if (nErrorCode == -1000) {
                    readVersionFile();
                } else {
                    onDownloadFailed(nType, nErrorCode, nProgress, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Requests versions when the last check is more than 12 hours old.
    public void checkPeriodically() {
        long lastTime = AppPreferences.getInstance(context).getPollGetVersionsApiTime();

        if (lastTime + 43200000L < System
                .currentTimeMillis()) {
            requestVersions();
        }
    }

    public void forceCheck() {
        // Posts the start event to the controller before the request thread begins.
        UpdateController.startUpdate();
        requestVersions();
    }

}
