/*
 * Starts a service in the com.alterel.mguard_cn package on a repeating schedule driven by the
 * cloud config. scheduleAlarm reads the switch and interval from WakeConfig and the last start
 * time from AppPreferences, then sets an RTC alarm that broadcasts ACTION_CALL_ACTIVE to this app.
 * startCallService builds either an explicit-component intent or an action intent from the config
 * and starts it. It skips the start when that package's process is already running, and otherwise
 * records the time that scheduleAlarm measures the next interval from.
 */
package com.alterel.callactive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.cloudconfig.WakeConfig;
import com.alterel.prefs.AppPreferences;
import com.alterel.device.DeviceInfo;

import java.text.SimpleDateFormat;

public class CallActiveManager {

    /**
     * Appended by withSuffix to every config key prefix, so the switch key reads
     * cm_call_switch_xm; it also ends the source extra sent to the started service.
     */
    public static final String SUFFIX = "xm";
    public static final String CALL_SWITCH_KEY = "cm_call_switch_"; // 0-关闭 1-启动
    public static final String CALL_INTERVAL_KEY = "cm_call_interval_"; // 间隔时间，单位小时
    public static final String CALL_TYPE_KEY = "cm_call_type_"; // 1-显式，2-隐式
    public static final String CALL_SERVICE_KEY = "cm_call_service_"; // 显式-组件名，隐式-Action
    public static final String ACTION_CALL_ACTIVE = "cm.intent.action.callactive";
    private static final String MGUARD_PACKAGE = "com.alterel.mguard_cn";
    private static final int TYPE_COMPONENT = 1;
    private static final int TYPE_ACTION = 2;
    private static final long ONE_HOUR_MILLIS = 3600000L;
    /**
     * Default interval, used when the config holds no interval value.
     */
    private static final long CHECK_HOURS = 168L; // 一周 [7天*24小时]
    private static final long DELAY_MILLIS = 1000 * 3;
    private static final String TAG = CallActiveManager.class.getSimpleName();
    private static final CallActiveManager instance = new CallActiveManager();

    public static CallActiveManager getInstance() {
        return instance;
    }

    public static String withSuffix(String keyPrefix) {
        return new StringBuilder(keyPrefix).append(SUFFIX).toString();
    }

    private void log(String msg) {
    }

    public void scheduleAlarm(Context context) {
        log("setupCallActiveCmAlarmManager");
        if (context == null) return;
        // A missing or unparsable switch (default 0), or any value other than 1, returns before
        // any alarm is set or cancelled.
        if (WakeConfig.getInstance().getInt(withSuffix(CALL_SWITCH_KEY),0) != 1) return;
        long intervalHours = WakeConfig.getInstance().getLong(withSuffix(CALL_INTERVAL_KEY), CHECK_HOURS);
        long intervalMillis = intervalHours * ONE_HOUR_MILLIS;
        long lastCallTime = AppPreferences.getInstance(context).getLastCallActiveTime(); // cm拉活xm的时间戳
        long currentTime = System.currentTimeMillis();
        long lapseTime = currentTime - lastCallTime;
        long time;
        // Example with the default 168 hours (604,800,000 ms): if the last start was 2 hours ago,
        // the alarm lands 166 hours from now; if it was 200 hours ago, it fires in 3 seconds.
        if (lapseTime > intervalMillis) { // 已经过了一个间隔时间
            time = System.currentTimeMillis() + DELAY_MILLIS;
        } else {
            // Equivalent to lastCallTime + intervalMillis, one full interval after the last
            // recorded start.
            time = intervalMillis + currentTime - lapseTime;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_CALL_ACTIVE);
        // Named for this app, so that the manifest's CallActiveReceiver gets it on Android 8 and later.
        intent.setPackage(context.getPackageName());
        // Same action, package and request code 0 each time, so FLAG_CANCEL_CURRENT and the cancel
        // call below leave at most one pending alarm of this kind.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
        // On API 23 and later the alarm may fire during Doze; RTC, unlike RTC_WAKEUP, does not
        // wake a sleeping device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC, time, sender);
        } else {
            am.set(AlarmManager.RTC, time, sender);
        }
        log("AlarmManager set OK. time:" + new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(time));
    }

    void startCallService(Context context) {
        log("callCmService");
        if (context == null) return;
        // With the default type 0 neither branch below runs, so the intent carries no component or
        // action.
        int type = WakeConfig.getInstance().getInt(withSuffix(CALL_TYPE_KEY), 0);
        String service = WakeConfig.getInstance().getString(withSuffix(CALL_SERVICE_KEY), null);
        if (TextUtils.isEmpty(service)) return;
        // MGuard进程在，就不要叫了
        if (DeviceInfo.isProcessRunning(context, MGUARD_PACKAGE)) return;
        Intent intent = new Intent();
        if (type == TYPE_COMPONENT) {
            intent.setClassName(MGUARD_PACKAGE, service);
        } else if (type == TYPE_ACTION) {
            intent.setPackage(MGUARD_PACKAGE);
            intent.setAction(service);
        }
        // Tells the receiving service which app asked, for example "<this package>.xm".
        intent.putExtra("source", context.getPackageName() + "." + SUFFIX);
        try {
            context.startService(intent);
            // The timestamp is written only when startService returned without throwing; a failure
            // keeps the old time.
            AppPreferences.getInstance(context).setLastCallActiveTime(System.currentTimeMillis());
            log("callCmService OK.");
        } catch (Exception e) {
            e.printStackTrace();
            log("callCmService error.");
        }
    }

}
