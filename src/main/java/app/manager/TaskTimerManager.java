/*
 * Tracks trial-play time per package name. Records are loaded from SecurePrefs when the singleton
 * is built; startTracking adds a record, saves the map and starts a one-thread timer that ticks
 * each second. Each tick finds the foreground package, adds a second to its record, shows hints on
 * entering or leaving a tracked app, and once play_time is reached stops the timer and posts a
 * finish event. checkUsageAccess confirms the foreground package can be read, guiding the user
 * through a dialog if not.
 */
package app.manager;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.event.EventBusHolder;
import app.storage.LogUtils;
import app.storage.SecurePrefs;
import app.ui.dialog.UsageAccessDialog;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.DuowanApp;
import com.eltetra.duowanenvelope.R;
import com.eltetra.duowanenvelope.bean.aso.AsoTaskRecord;
import com.eltetra.duowanenvelope.bean.event.AsoTaskPlayTimeFinishEvent;
import com.eltetra.duowanenvelope.bean.event.AsoTaskStartEvent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


import unnamed.CommonUtils;

public class TaskTimerManager {
    /**
     * Package name to record; within this class it reaches SecurePrefs only when startTracking
     * adds a package, so per-second progress is not saved there.
     */
    public static HashMap<String, AsoTaskRecord> records;
    /**
     * Null or shut down means no timer runs, and startTracking then builds a new one.
     */
    public static ScheduledThreadPoolExecutor timerExecutor;
    /**
     * Package seen on the previous tick, used to detect entering and leaving a tracked app;
     * stopTimer resets it to an empty string.
     */
    public static String currentPackage;

    public static class TaskManagerHolder {
        public static final TaskTimerManager INSTANCE = new TaskTimerManager();
    }

    public TaskTimerManager() {
        HashMap<String, AsoTaskRecord> hashMap = new HashMap<>();
        records = hashMap;
        String json = SecurePrefs.Companion.getString("KEY_ASO_TASK", "");
        // Each construction replaces the static map; saved JSON that parses to null leaves an
        // empty map.
        if (!TextUtils.isEmpty(json)) {
            LogUtils.logInfo("TaskTimerManager task=", json);
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, AsoTaskRecord>>() {}.getType();
            HashMap<String, AsoTaskRecord> loaded = gson.fromJson(json, type);
            records = loaded == null ? new HashMap<>() : loaded;
        }
    }

    public AsoTaskRecord getRecord(String packetName) {
        if (records.containsKey(packetName)) {
            return records.get(packetName);
        }
        return null;
    }

    /**
     * A non-empty, untracked name gets the passed record stored and the map saved; for a tracked
     * name the existing record is kept and the passed one ignored. The timer starts only if that
     * record is inactive, below play_time, and no timer is running.
     */
    public void startTracking(String packetName, AsoTaskRecord record) {
        synchronized (TaskTimerManager.class) {
        if (!TextUtils.isEmpty(packetName) && !records.containsKey(packetName)) {
            record.packetName = packetName;
            records.put(packetName, record);
            String task = new Gson().toJson(records);
            SecurePrefs.Companion.putString("KEY_ASO_TASK", task);
        }
        AsoTaskRecord record2 = records.get(packetName);
        if (record2 != null && !record2.isActive && record2.timeS < record2.play_time) {
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = timerExecutor;
            if (scheduledThreadPoolExecutor == null || scheduledThreadPoolExecutor.isShutdown()) {
                timerExecutor = new ScheduledThreadPoolExecutor(1);
                // 每秒检查一次前台应用，累计试玩时长
                timerExecutor.scheduleAtFixedRate(() -> {
                    synchronized (TaskTimerManager.class) {
                        // shutdown does not interrupt the running task, so this tick still runs to
                        // its end.
                        if (records.isEmpty()) {
                            stopTimer();
                        }
                        Context context = DuowanApp.application.getApplicationContext();
                        String lastPackage = currentPackage;
                        String topPkgName = null;
                        lookup:
                        {
                            // Usage stats come first, with the previous package as their fallback;
                            // only an empty result or an error falls through to
                            // CommonUtils.getForegroundPackage.
                            try {
                                topPkgName = getTopPackageName(context, lastPackage);
                                if (!TextUtils.isEmpty(topPkgName)) {
                                    break lookup;
                                }
                            } catch (Throwable e) {
                                LogUtils.logError("util", e);
                            }
                            try {
                                topPkgName = CommonUtils.getForegroundPackage(context);
                                TextUtils.isEmpty(topPkgName);
                            } catch (Throwable e) {
                                LogUtils.logError("util", e);
                            }
                        }
                        LogUtils.logInfo("当前topPkgName= " + topPkgName);
                        // Only a tracked package still below its play_time gains time; any other
                        // foreground app adds nothing.
                        if (records.containsKey(topPkgName) && records.get(topPkgName).timeS < records.get(topPkgName).play_time) {
                            AsoTaskRecord record3 = records.get(topPkgName);
                            if (!TextUtils.equals(currentPackage, topPkgName) && !record3.isActive && record3.timeS < record3.play_time) {
                                StringBuilder builder;
                                String unit;
                                // Integer division: a play_time of 45 shows 45秒, and 150 shows
                                // 2分钟.
                                if (record3.play_time < 60) {
                                    builder = new StringBuilder();
                                    builder.append(record3.play_time);
                                    unit = "秒";
                                } else {
                                    builder = new StringBuilder();
                                    builder.append(record3.play_time / 60);
                                    unit = "分钟";
                                }
                                String format = String.format("您已进入试玩阶段，请在应用内体验%s，不够时间无法领取奖励哦～",
                                        builder.append(unit).toString());
                                AppUtils.showToast(R.mipmap.ico_hint, format, 1);
                                // timeS below 1 means no time has been counted yet, so the start
                                // event fires only on the first entry.
                                if (record3.timeS < 1L) {
                                    EventBusHolder.Companion.getInstance().post(new AsoTaskStartEvent());
                                }
                            }
                            // One tick adds one second, so timeS tracks foreground seconds at the
                            // 1000 ms rate.
                            record3.timeS += 1L;
                            records.put(topPkgName, record3);
                            LogUtils.logInfo("packageName=" + topPkgName + " time=" + record3.timeS);
                            // Finishing one package stops the shared timer for all records until
                            // startTracking runs again; the return skips updating currentPackage,
                            // which stopTimer has already cleared.
                            if (record3.isActive || record3.timeS >= record3.play_time) {
                                boolean debug = LogUtils.debug;
                                stopTimer();
                                EventBusHolder.Companion.getInstance().post(new AsoTaskPlayTimeFinishEvent());
                                // Stat tracking runs on the main-thread handler, not the timer
                                // thread.
                                DuowanApp.mainHandler.post(() -> {
                                    StatManager.getInstance().trackEvent("aso_task_time_finish_pv");
                                    StatManager.getInstance().trackDailyEvent("aso_task_time_finish_uv");
                                });
                                return;
                            }
                        }
                        // Fires on the tick the user leaves a tracked app; currentPackage then
                        // becomes the new app, so the toast appears once per departure.
                        if (!TextUtils.isEmpty(currentPackage) && !TextUtils.equals(currentPackage, topPkgName) && records.containsKey(currentPackage)) {
                            AppUtils.showErrorToast("您还未达到试玩到指定时间，请继续返回应用试玩");
                        }
                        currentPackage = topPkgName;
                    }
                }, 0L, 1000L, TimeUnit.MILLISECONDS);
            }
        }
        }
    }

    /**
     * Does not wait for a running tick. Dropping the reference lets the next startTracking build a
     * new executor, and clearing currentPackage makes the next entry count as a switch.
     */
    public final void stopTimer() {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = timerExecutor;
        if (scheduledThreadPoolExecutor != null) {
            if (!scheduledThreadPoolExecutor.isShutdown()) {
                scheduledThreadPoolExecutor.shutdown();
            }
            timerExecutor = null;
        }
        currentPackage = "";
    }

    /**
     * Queries the last 200,000 ms (200 s) with interval type 4, UsageStatsManager.INTERVAL_BEST. A
     * null or empty list returns defPkg and any exception returns an empty string;
     * checkUsageAccess passes an empty defPkg, so there an empty result means no package could be
     * read.
     */
    public static String getTopPackageName(Context context, String defPkg) {
        try {
            // 按最近使用时间从新到旧排序
            Comparator<UsageStats> comparator =
                    (first, second) -> Long.compare(second.getLastTimeUsed(), first.getLastTimeUsed());
            long now = System.currentTimeMillis();
            List<UsageStats> stats = ((UsageStatsManager) context.getSystemService("usagestats"))
                    .queryUsageStats(4, now - 200000L, now);
            if (stats != null && stats.size() != 0) {
                Collections.sort(stats, comparator);
                return stats.get(0).getPackageName();
            }
            LogUtils.logInfo("getTopPkgNameByUsageStats,获取顶端包名为空 --defPkg=" + defPkg);
            return defPkg;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null callback ends the check silently. A readable package answers true at once; otherwise
     * a device without UsageStatsManager and no fallback package answers false with a toast, and
     * all other cases show the guide dialog.
     */
    public static void checkUsageAccess(FragmentActivity activity, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(getTopPackageName(activity, ""))) {
            callback.onResult(true);
        } else {
            try {
                try {
                    Class.forName("android.app.usage.UsageStatsManager");
                } catch (ClassNotFoundException e) {
                    if (TextUtils.isEmpty(CommonUtils.getForegroundPackage(activity))) {
                        AppUtils.showTipToast("暂时还不支持你的手机呢~");
                        callback.onResult(false);
                        return;
                    }
                }
                // 弹出使用情况权限引导，回调时重新检查
                UsageAccessDialog.Companion.show(activity.getSupportFragmentManager(), dialog -> {
                    // A still empty result is judged by the usage-stats app op, where 0 is
                    // AppOpsManager.MODE_ALLOWED; even when allowed, true still needs a fallback
                    // foreground package.
                    if (TextUtils.isEmpty(getTopPackageName(activity, ""))) {
                        boolean granted;
                        try {
                            ApplicationInfo applicationInfo = activity.getPackageManager()
                                    .getApplicationInfo(activity.getPackageName(), 0);
                            granted = ((AppOpsManager) activity.getSystemService("appops"))
                                    .checkOpNoThrow("android:get_usage_stats", applicationInfo.uid,
                                            applicationInfo.packageName) == 0;
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package entry counts as allowed, so the answer then rests
                            // on the fallback package alone.
                            granted = true;
                        }
                        if (!granted) {
                            AppUtils.showTipToast("还没有设置好呢～");
                            callback.onResult(false);
                        } else if (!TextUtils.isEmpty(CommonUtils.getForegroundPackage(activity))) {
                            callback.onResult(true);
                        } else {
                            AppUtils.showTipToast("暂时还不支持你的手机呢~");
                            callback.onResult(false);
                        }
                    } else {
                        callback.onResult(true);
                    }
                });
            } catch (Exception e) {
                // Any exception while setting up the check or the dialog answers false.
                callback.onResult(false);
            }
        }
    }

    /**
     * haveAccess is true when some foreground package could be read.
     */
    public interface ResultCallback {
        void onResult(boolean haveAccess);
    }
}
