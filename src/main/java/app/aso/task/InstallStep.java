/*
 * Runs the app-store stage of a task. It opens the market app on a search for the task keyword and
 * marks the state completed once the market is reached. It then waits for the target package to be
 * installed and reports the market, download and install steps to the server in that order. The
 * state it builds is returned and saved under the step key, together with the server step index
 * and the package's last update time, which onComplete refreshes. canSkip and checkResult both
 * require the target package to be installed and the step index to reach installApp.
 */
package app.aso.task;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskPayload;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;
import com.yj.mcsdk.module.aso.list.detail.task.TaskVerifyState;
import com.yj.mcsdk.task.StepStatus;

import app.cache.prefs.CachedSharedPreferences;
import app.overlay.module.apk.ApkUtils;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;

import app.overlay.http.DownloadFactory;

import java.util.Locale;

public class InstallStep extends Step {

    /**
     * Server step index for this stage. It defaults to 0 on restore, is advanced by each pushStep,
     * and is stored under the same aso_key_step key as CaptureStep's index.
     */
    public int stepIndex3;

    @Override
    public boolean canSkip(Object payloadValue, Object stateValue) {
        TaskPayload payload = (TaskPayload) payloadValue;
        TaskVerifyState state = (TaskVerifyState) stateValue;
        // Skipping also needs a saved state marked completed, which run sets once the market was
        // reached on an earlier run.
        return super.canSkip(payload, state) && state != null && state.getTaskInfo() != null && state.isCompleted() && stepIndex3 >= TaskStep.installApp.value && ApkUtils.isInstalled(state.getTaskInfo().getAppPkgName());
    }

    @Override
    public boolean checkResult(Object value) {
        TaskVerifyState state = (TaskVerifyState) value;
        if (state == null) {
            return false;
        }
        final AsoTaskInfo info = state.getTaskInfo();
        if (info == null) {
            return false;
        }
        final String pkgName = info.getAppPkgName();
        // Example: an installed package whose saved index is below installApp's value still fails,
        // and so does any result once the step has stopped.
        return !TextUtils.isEmpty(pkgName) && ApkUtils.isInstalled(pkgName) && isActive() && stepIndex3 >= TaskStep.installApp.value;
    }

    @Override
    public void saveStep(Task task, Object payloadValue, Object stateValue, boolean status) {
        TaskPayload payload = (TaskPayload) payloadValue;
        TaskVerifyState state = (TaskVerifyState) stateValue;
        // Nothing is written when the payload or its task info is missing; the state may be null
        // and is written as it is.
        if (payload != null && payload.getTaskInfo() != null) {
            final CachedSharedPreferences.EditorImpl editor = getPrimaryResult().editor;
            // The key matches getKey and restoreStep, so the saved state is what the next run
            // receives.
            editor.putValue("AppInstallAction", state);
            // The install time stored here is -1 when the package is not installed.
            editor.putInt("aso_key_step", stepIndex3)
                .putLong("aso_install_time", getLastUpdateTime(payload.getTaskInfo().getAppPkgName()))
                .commit();
        }
    }

    @Override
    public Object restoreStep(Task task, Object payload) {
        // Defaults to 0 here, while CaptureStep defaults the same key to runApp's value.
        stepIndex3 = getPrimaryResult().getInt("aso_key_step", 0);
        // Returns null when nothing was saved, and run then builds a fresh state.
        return (TaskVerifyState) getPrimaryResult().getSerializable("AppInstallAction", null);
    }

    @Override
    public Object run(Object payloadValue, Object stateValue, Task task, StepListener listener) {
        TaskPayload payload = (TaskPayload) payloadValue;
        TaskVerifyState state = (TaskVerifyState) stateValue;
        // Missing payload data, like an empty package or market name below, ends the run with null
        // instead of a state.
        if (payload == null || payload.getTaskInfo() == null) {
            return null;
        }
        //检查是否继续
        if (!execute(listener, task, payload, state)) {
            // Stopping here returns the incoming state untouched.
            return state;
        }
        final AsoTaskInfo info = payload.getTaskInfo();
        final String pkgName = info.getAppPkgName();
        final String marketName = info.getMarketPkgName();
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(marketName)) {
            return null;
        }
        if (state == null) {
            state = new TaskVerifyState();
        }
        // Task info is refreshed from the payload every time, even on a restored state.
        state.setTaskInfo(info);
        //通知
        listener.onStatusChanged(task, payload, state, executing, StepStatus.info("正在检查应用商城的运行状况", AsoStepID.CHECK_APP_STORE_RUNNING_CONDITION), waiting);
        //检查商城是否已经运行
        if (execute(listener, task, payload, state)) {
            // The wait returns when a tracked activity is alive, the market is already running, or
            // the step stops. The market is launched only when a tracked activity is alive, so
            // launching is skipped when the wait ended because the market already runs.
            waitForMarketLaunch(marketName);
            if (execute(listener, task, payload, state)) {
                //是否运行商城应用
                if (ActivityTracker.isActivityAlive()) {
                    //通知
                    listener.onStatusChanged(task, payload, state, executing, StepStatus.info("正在打开应用商城", AsoStepID.LAUNCH_APP_STORE), waiting);
                    //开始运行商城
                    if (!execute(listener, task, payload, state)) {
                        return state;
                    }
                    final String searchKeyword = info.getKeyword();
                    try {
                        // The keyword is encoded, and a null keyword becomes the text "null".
                        Uri uri = Uri.parse(String.format(Locale.CHINA, "market://search?q=%s", Uri.encode(searchKeyword)));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // Pinning the package sends the search to the task's market. If starting
                        // the activity throws, the market is launched without the search.
                        intent.setPackage(marketName);
                        ActivityTracker.application.startActivity(intent);
                    } catch (Exception e) {
                        ApkUtils.launchApp(marketName);
                    }
                    //等待商城启动
                    waitUntilRunning(marketName);
                    // waitUntilRunning returns either when the market runs or when the step stops;
                    // only the second case ends the run here.
                    if (!isActive()) {
                        return state;
                    }
                }
                //通知
                listener.onStatusChanged(task, payload, state, executing, StepStatus.info("已经进入应用商城", AsoStepID.APP_STORE_RUNNING), waiting);
                if (execute(listener, task, payload, state)) {
                    // Completion is set as soon as the market is reached and before any server
                    // update, so canSkip can accept this state later.
                    state.setCompleted(true);
                    //通知服务器更改任务状态
                    //通知
                    listener.onStatusChanged(task, payload, state, executing, StepStatus.info("任务状态开始更新", AsoStepID.START_PUSH_APP_STORE_RUNNING), waiting);
                    if (execute(listener, task, payload, state)) {
                        //更新当前任务状态
                        stepIndex3 = TaskBoostClient.pushStep(task, info, stepIndex3, TaskStep.runMarket);
                        if (TaskBoostClient.pushSucceeded) {
                            //通知
                            listener.onStatusChanged(task, payload, state, executing, StepStatus.info("任务状态已更新", AsoStepID.PUSH_APP_STORE_RUNNING_SUCCESS), waiting);
                        } else {
                            // A failed market push is only reported; the flow still goes on to the
                            // install check.
                            listener.onStatusChanged(task, payload, state, executing, StepStatus.error("任务状态更新失败", AsoStepID.PUSH_TASK_STATE_FAILURE), waiting);
                        }
                        if (execute(listener, task, payload, state)) {
                            //通知
                            listener.onStatusChanged(task, payload, state, executing, StepStatus.info(String.format("开始检查%s的安装状况", info.getAppName()), AsoStepID.CHECK_TARGET_APP_INSTALL_CONDITION), waiting);
                            // After this check the step waits for the install and then commits the
                            // package's last update time. That value is -1 when the package is
                            // still absent, and it is saved whatever the wait returned.
                            if (execute(listener, task, payload, state)) {
                                //等待应用安装
                                final boolean installed = waitUntilInstalled(pkgName);
                                //保存最后更新时间
                                getPrimaryResult().editor.putLong("aso_install_time", getLastUpdateTime(info.getAppPkgName())).commit();
                                //检查任务是否停止
                                if (isActive()) {
                                    //未安装成功
                                    if (!installed) {
                                        // A false wait result while the step is still active means
                                        // a tracked activity came back before the install. This is
                                        // reported as an error, and the state is returned.
                                        listener.onStatusChanged(task, payload, state, executing, StepStatus.error(String.format("%s尚未安装", info.getAppName()), AsoStepID.ERROR), waiting);
                                        //安装成功
                                    } else {
                                        if (execute(listener, task, payload, state)) {
                                            //通知
                                            listener.onStatusChanged(task, payload, state, executing, StepStatus.info(String.format("%s已安装成功", info.getAppName()), AsoStepID.TARGET_APP_INSTALLED), waiting);
                                            if (execute(listener, task, payload, state)) {
                                                //通知
                                                listener.onStatusChanged(task, payload, state, executing, StepStatus.info("正在更新任务状态", AsoStepID.START_PUSH_TARGET_APP_DOWNLOAD_STEP), waiting);
                                                if (execute(listener, task, payload, state)) {
                                                    //更新当前步骤
                                                    stepIndex3 = TaskBoostClient.pushStep(task, info, stepIndex3, TaskStep.downloadApp);
                                                    if (TaskBoostClient.pushSucceeded) {
                                                        //通知
                                                        listener.onStatusChanged(task, payload, state, executing, StepStatus.info("更新任务状态成功", AsoStepID.PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS), waiting);
                                                        if (execute(listener, task, payload, state)) {
                                                            //通知
                                                            listener.onStatusChanged(task, payload, state, executing, StepStatus.info("正在更新任务状态", AsoStepID.START_PUSH_TARGET_APP_INSTALLED), waiting);
                                                            if (execute(listener, task, payload, state)) {
                                                                stepIndex3 = TaskBoostClient.pushStep(task, info, stepIndex3, TaskStep.installApp);
                                                                if (TaskBoostClient.pushSucceeded) {
                                                                    //通知
                                                                    listener.onStatusChanged(task, payload, state, executing, StepStatus.info("更新任务状态成功", AsoStepID.PUSH_TARGET_APP_INSTALLED_SUCCESS), waiting);
                                                                    // The result of this last execute is unused; the
                                                                    // state is returned either way.
                                                                    execute(listener, task, payload, state);
                                                                } else {
                                                                    listener.onStatusChanged(task, payload, state, executing, StepStatus.error("更新任务状态失败", AsoStepID.PUSH_TASK_STATE_FAILURE), waiting);
                                                                    execute(listener, task, payload, state);
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        listener.onStatusChanged(task, payload, state, executing, StepStatus.error("更新任务状态失败", AsoStepID.PUSH_TASK_STATE_FAILURE), waiting);
                                                        execute(listener, task, payload, state);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each path after the state is created returns it, so the progress made so far is kept.
        return state;
    }

    @Override
    public void onComplete(Task task, Object payloadValue, Object stateValue, StepState status) {
        TaskPayload payload = (TaskPayload) payloadValue;
        // Cancels boost requests under this tag and commits the package's last update time,
        // whatever the final status is.
        DownloadFactory.cancelTag((Object) "http://tasks.example/api/aso/task/boost");
        if (payload != null && payload.getTaskInfo() != null) {
            getPrimaryResult().editor.putLong("aso_install_time", getLastUpdateTime(payload.getTaskInfo().getAppPkgName())).commit();
        }
    }

    @Override
    public String getKey() {
        return "AppInstallAction";
    }

    public final long getLastUpdateTime(String pkg) {
        try {
            PackageManager packageManager = ActivityTracker.application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
            // lastUpdateTime is in milliseconds since the epoch. The method returns -1 when the
            // package manager does not know the package.
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 等待直到目标应用安装完成。
     *
     * @param targetPackage 目标应用包名
     */
    public final boolean waitUntilInstalled(String targetPackage) {
        // Polls every 200 ms while the package is missing and the step is active.
        while (!ApkUtils.isInstalled(targetPackage)) {
            if (isActive()) {
                synchronized (this) {
                    try {
                        wait(200L);
                        //界面不在前台时继续等待，否则放弃等待
                        if (!ActivityTracker.isActivityAlive()) {
                            continue;
                        }
                        // So the wait gives up with false as soon as a tracked activity is alive
                        // again while the package is still missing.
                        return false;
                    } catch (InterruptedException e) {
                        // An interrupt skips the foreground check, and the loop polls again.
                        e.printStackTrace();
                    }
                }
            } else {
                break;
            }
        }
        // Reached when the package is installed or the step stopped; true only for an install seen
        // while the step is active.
        return isActive();
    }

    /**
     * 等待直到MarketPkg已经在运行。
     *
     * @param marketPkg 商城APP包名
     */
    public final void waitUntilRunning(String marketPkg) {
        // Polls every 200 ms until the market runs or the step stops; the caller is not told which
        // one happened.
        while (!ApkUtils.isRunning(marketPkg)) {
            if (isActive()) {
                synchronized (this) {
                    try {
                        wait(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                break;
            }
        }
    }

    public final void waitForMarketLaunch(String marketPkg) {
        // Stops as soon as a tracked activity is alive, the market runs, or the step stops, and
        // otherwise waits 200 ms between checks.
        while (!ActivityTracker.isActivityAlive()) {
            if (ApkUtils.isRunning(marketPkg) || !isActive()) {
                break;
            } else {
                synchronized (this) {
                    try {
                        wait(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
