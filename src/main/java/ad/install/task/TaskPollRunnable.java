package ad.install.task;

import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.MarketDetailActivity;

import ad.tracking.AdCache;
import app.ui.task.ActivityChecks;
import app.util.AppUtils;
import unnamed.CommonUtils;

public class TaskPollRunnable implements Runnable {

    public final MarketDetailActivity activity;

    public TaskPollRunnable(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (this.activity.adData == null
                || TextUtils.isEmpty(this.activity.adData.getActivities())) {

            String topPackageName = CommonUtils.findTopPackageName(this.activity);
            if (this.activity.packageName != null
                    && this.activity.packageName.equals(topPackageName)) {
                if (!this.activity.keywordFromInstalled
                        && this.activity.adData != null
                        && ActivityChecks.isInstalled(this.activity,
                        this.activity.adData.getPackage_name())) {
                    this.activity.keywordFromInstalled = true;
                    TaskRunner.execute(new MonitorReporter(this.activity,
                            this.activity.adData.getId(), "6", this.activity.adData.getPackage_name()));
                    this.activity.adData.setInstalled(1);

                }

                this.activity.counter += 5;
                int seconds = this.activity.counter;
                if (seconds >= this.activity.duration) {
                    TaskRunner.execute(new MonitorReporter(this.activity, this.activity.adData.getId(), "7", this.activity.adData.getPackage_name()));
                    // 记录已完成任务
                    AdManager.getInstance(this.activity).recordAd(
                            this.activity, new ApiCallback() {

                                @Override
                                public void onSuccess(String result) {
                                    TaskPollRunnable.this.activity
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.postToMainThread(
                                                            TaskPollRunnable.this.activity,
                                                            "任务完成");
                                                    TaskPollRunnable.this.activity.taskDialog
                                                            .showReward("");


                                                }
                                            });
                                }

                                @Override
                                public void onFailure() {}

                                @Override
                                public void onError(final String result) {
                                    TaskPollRunnable.this.activity
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.postToMainThread(
                                                            TaskPollRunnable.this.activity,
                                                            result);
                                                }
                                            });
                                }
                            }, this.activity.adData);
                } else {
                    this.activity.handler.postDelayed(this, 5000);
                }
                return;
            }
            this.activity.handler.postDelayed(this, 5000);

        } else {
            String activities = this.activity.adData.getActivities();
            String activityName = AdCache.appPackage;
            int duration = this.activity.duration;
            String statusText = AdCache.appName;
            if (!TextUtils.isEmpty(statusText)) {
                this.activity.statusText = statusText;
            }
            if (this.activity.packageName != null
                    && this.activity.packageName
                    .equals(this.activity.statusText)) {
                if (!this.activity.keywordFromInstalled
                        && this.activity.adData != null
                        && ActivityChecks.isInstalled(this.activity,
                        this.activity.adData.getPackage_name())) {
                    TaskRunner.execute(new MonitorReporter(this.activity,
                            this.activity.adData.getId(), "6", this.activity.adData.getPackage_name()));
                    this.activity.keywordFromInstalled = true;
                    this.activity.adData.setInstalled(1);
                }

                if (activities.equals(AdCache.appPackage))
                    this.activity.counter += 5;
                if (this.activity.counter >= this.activity.duration) {
                    TaskRunner.execute(new MonitorReporter(this.activity, this.activity.adData.getId(), "7", this.activity.adData.getPackage_name()));
                    // 记录已完成任务
                    AdManager.getInstance(this.activity).recordAd(
                            this.activity, new ApiCallback() {

                                @Override
                                public void onSuccess(String result) {
                                    TaskPollRunnable.this.activity
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.postToMainThread(
                                                            TaskPollRunnable.this.activity,
                                                            "任务完成");
                                                    TaskPollRunnable.this.activity.taskDialog
                                                            .showReward("");


                                                }
                                            });
                                }

                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onError(final String result) {
                                    TaskPollRunnable.this.activity
                                            .runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.postToMainThread(
                                                            TaskPollRunnable.this.activity,
                                                            result);
                                                }
                                            });
                                }
                            }, this.activity.adData);
                } else {
                    this.activity.handler.postDelayed(this, 5000);
                }

            } else {
                this.activity.handler.postDelayed(this, 5000);
            }

        }

    }

}
