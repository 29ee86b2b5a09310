package app.manager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltetra.duowanenvelope.DuowanApp;

import ebz.lsds.qamj.os.df.AppSummaryObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


import app.storage.LogUtils;
import app.storage.SecurePrefs;

import unnamed.CommonUtils;

/**
 * Tracks packages saved under KEY_APP_USAGE and polls the foreground package once a second. When a
 * tracked package comes to the front, it reports once and drops all tracking.
 */
public class TaskTimerManager2 {

    public static HashMap<String, AppSummaryObject> appSummaries;
    public static ScheduledThreadPoolExecutor scheduler;
    public static String topPkgName;


    /**
     * Restores the tracked map from prefs. An empty string, or JSON that parses to null, leaves an
     * empty map.
     */
    private TaskTimerManager2() {
        appSummaries = new HashMap<>();
        String appUsageJson = SecurePrefs.Companion.getString("KEY_APP_USAGE", "");
        if (!TextUtils.isEmpty(appUsageJson)) {
            LogUtils.logInfo("TaskTimerManager task=", appUsageJson);
            appSummaries = new Gson().fromJson(appUsageJson, new TypeToken<HashMap<String, AppSummaryObject>>() {
            }.getType());
            if (appSummaries == null) {
                appSummaries = new HashMap<>();
            }
        }
    }


    /**
     * The constructor runs once, on first access to instance, under class-initialization locking;
     * the static fields are filled at that point.
     */
    public static class InstanceHolder {
        public static final TaskTimerManager2 instance = new TaskTimerManager2();
    }

    public static TaskTimerManager2 getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns defPkg when the query gives nothing, but "" when anything throws, for example when
     * the service is unavailable.
     */
    public static String getTopPkgName(Context context, String defPkg) {
        try {
            long ts = System.currentTimeMillis();
            class RecentUseComparator implements Comparator<UsageStats> {
                @Override
                public int compare(UsageStats o1, UsageStats o2) {
                    // Sorts in descending order of last use, so index 0 is the most recent
                    // package.
                    return Long.compare(o2.getLastTimeUsed(), o1.getLastTimeUsed());
                }
            }
            RecentUseComparator mRecentComp = new RecentUseComparator();
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // The window is 2000 * 100 = 200,000 ms, i.e. the last 200 seconds.
            List<UsageStats> usageStats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 2000 * 100, ts);
            if (usageStats != null && usageStats.size() != 0) {
                Collections.sort(usageStats, mRecentComp);
                return usageStats.get(0).getPackageName();
            } else {
                LogUtils.logInfo("getTopPkgNameByUsageStats,获取顶端包名为空" + " --defPkg=" + defPkg);
                return defPkg;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Only the first bean for a package is kept; later calls with the same pkgName do not replace
     * it. The whole map is re-saved on each new entry.
     */
    public void trackApp(String pkgName, AppSummaryObject bean) {
        if (!appSummaries.containsKey(pkgName)) {
            appSummaries.put(pkgName, bean);
            String json = new Gson().toJson(appSummaries);
            SecurePrefs.Companion.putString("KEY_APP_USAGE", json);
        }

        AppSummaryObject appSummary = appSummaries.get(pkgName);

        // At most one poller runs at a time; a new one starts only when none exists or the last
        // was shut down.
        if (appSummary != null && (scheduler == null || scheduler.isShutdown())) {
            scheduler = new ScheduledThreadPoolExecutor(1);
            scheduler.scheduleAtFixedRate(() -> {
                synchronized (TaskTimerManager2.class) {
                    // 轮询到检测
                    // 如果全部结束任务后就结束线程
                    if (appSummaries.isEmpty()) {
                        // Shutdown only stops later periodic runs; the rest of this tick still
                        // executes.
                        if (null != scheduler) {
                            if (!scheduler.isShutdown()) {
                                scheduler.shutdown();
                            }
                            scheduler = null;
                        }
                        topPkgName = "";
                    }
                    Context context = DuowanApp.instance.getApplicationContext();
                    String topPkg = null;
                    try {
                        // The last tick's result is the default, so an empty usage query keeps the
                        // previous foreground package.
                        topPkg = getTopPkgName(context, topPkgName);
                    } catch (Throwable e) {
                        LogUtils.logError("util", e);
                    }
                    // fall back to the second lookup when usage stats gave no package
                    if (TextUtils.isEmpty(topPkg)) {
                        try {
                            topPkg = CommonUtils.findTopPackageName(context);
                            if (TextUtils.isEmpty(topPkg)) {
                            }
                        } catch (Throwable e) {
                            LogUtils.logError("util", e);
                        }
                    }
                    LogUtils.logInfo("当前topPkgName= " + topPkg);
                    // topPkg is null when both lookups threw; containsKey then finds nothing.
                    if (appSummaries.containsKey(topPkg)) {
                        AppSummaryObject summary = appSummaries.get(topPkg);
                        if (summary != null) {
                            // Status 1 and 4 report different actions; any other status reports
                            // nothing. Every match still clears the map and the stored JSON, so
                            // the next tick sees an empty map and stops the poller.
                            DuowanApp.mainHandler.post(() -> {
                                if (summary.getAdTaskStatus() == 1) {
                                    AdReportHandler.reportAction(AdReportHandler.newUserActive, summary);
                                } else if (summary.getAdTaskStatus() == 4) {
                                    AdReportHandler.reportAction(AdReportHandler.appendOpen, summary);
                                }
                                appSummaries.clear();
                                SecurePrefs.Companion.putString("KEY_APP_USAGE", "");
                            });
                        }
                    }
                    // 更新topPkgName
                    topPkgName = topPkg;
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }

    }

}
