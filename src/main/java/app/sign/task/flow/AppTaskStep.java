/*
 * Runs the step that keeps a target app open for the config's TaskTimes seconds and then reports
 * the sign-in to a server. createResult restores the saved counter and step marker from
 * preferences, run waits for the target app, counts seconds while it runs and sends a signed
 * request, and onStepEnd writes the counter and currentStep back. Between phases run calls execute
 * and returns early when it reports false, so the returned counter keeps whatever count was
 * reached. checkResult and isValidInput accept a counter only once its count has reached TaskTimes
 * and currentStep has reached runApp.
 */
package app.sign.task.flow;

import android.text.TextUtils;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.sign.SignTaskInfo;
import com.yj.mcsdk.module.sign.detail.task.SignTaskCounter;
import com.yj.mcsdk.module.sign.detail.task.SignTaskDetail;
import com.yj.mcsdk.module.sign.detail.task.SignTaskStep;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.http.DownloadFactory;
import app.overlay.ApplySignTaskRetryCallback;
import app.overlay.RequestParamBuilder;
import app.overlay.http.JsonBody;
import app.overlay.http.HttpRequest;
import app.overlay.module.apk.ApkUtils;
import app.cache.prefs.CachedSharedPreferences.EditorImpl;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.Task;
import app.util2.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTaskStep extends Step {

    /**
     * Progress marker compared against SignTaskStep values; it is restored from and saved under
     * "sign_key_step", set to runApp by run and set to complete by ApplySignListener on success.
     */
    public int currentStep;

    @Override
    public boolean checkResult(Object obj) {
        boolean equals;
        SignTaskCounter taskState = (SignTaskCounter) obj;
        if (taskState == null || taskState.getTaskInfo() == null) {
            return false;
        }
        int taskTimes = 0;
        try {
            // TaskTimes is parsed from the sign-in config JSON on every call; a missing key or
            // malformed JSON throws JSONException, which is caught here.
            taskTimes = new JSONObject(taskState.getTaskInfo().getCurrentSignInConfig()).getInt("TaskTimes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (taskState == null || taskState.getTaskInfo() == null || taskTimes < 0
                || taskState.getCount() < taskTimes || !isActive() || currentStep < SignTaskStep.runApp.value) {
            equals = false;
        } else {
            equals = true;
        }
        return equals;
    }

    // Polls every 200 ms, giving up after 25 polls without the app running
    public final boolean waitForPackage(String packageName) {
        ApkUtils.startMonitoring(packageName);
        int attempts = 0;
        while (!ApkUtils.isAppRunning(packageName) && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                    attempts++;
                    // The check follows the increment, so false comes back only when the 26th wait
                    // completes, roughly 5.2 s without the app running; an interrupted wait skips
                    // the increment.
                    if (attempts <= 25) {
                        continue;
                    } else {
                        return false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also false when the step stopped being active while polling.
        return isActive();
    }

    @Override
    public Object createResult(Task task, Object input) {
        SignTaskDetail args = (SignTaskDetail) input;
        // Restores the step marker, defaulting to 0 when nothing was saved, and returns the
        // counter saved under the same "AppTaskAction" key that getKey and onStepEnd use; the
        // input detail is not used.
        this.currentStep = getPrimaryResult().getInt("sign_key_step", 0);
        return (SignTaskCounter) getPrimaryResult().getSerializable("AppTaskAction", null);
    }

    @Override
    public Object run(Object input, Object data, Task stepHandle, StepListener stepListener) {
        SignTaskDetail detail = (SignTaskDetail) input;
        SignTaskCounter taskState = (SignTaskCounter) data;
        // Without a detail or task info the step ends with a null result before any counter
        // exists.
        if (detail == null || detail.getTaskInfo() == null) {
            return null;
        }
        if (!execute(stepListener, stepHandle, detail, taskState)) {
            return taskState;
        }
        SignTaskInfo taskInfo = detail.getTaskInfo();
        String signInApkPackageName = taskInfo.getSignInApkPackageName();
        // Without a target package there is nothing to wait on or count, so the result is null
        // here too.
        if (TextUtils.isEmpty(signInApkPackageName)) {
            return null;
        }
        // A first run has no restored counter; a resumed one keeps its count, so counting
        // continues from where it stopped.
        if (taskState == null) {
            taskState = new SignTaskCounter();
        }
        taskState.setTaskInfo(taskInfo);
        stepListener.onStatusChanged(stepHandle, detail, taskState, this.state, StepStatus.create(String.format("正在检查%s的运行状态", taskInfo.getTaskName()), TaskStateCodes.CHECK_TARGET_APP_RUNNING_CONDITION), this.waiting);
        if (!execute(stepListener, stepHandle, detail, taskState)) {
            return taskState;
        }
        // Blocks, polling every 200 ms, until the host activity is alive or the target app is
        // running.
        waitForAppToForeground(signInApkPackageName);
        if (!isActive()) {
            return taskState;
        }
        // The wait also ends when the host activity is alive, meaning the user is back in this app
        // instead of the target; the step then reports IS_IN_CURRENT and gives the target about 5
        // s to start before returning.
        if (ActivityTracker.isActivityAlive()) {
            stepListener.onStatusChanged(stepHandle, detail, taskState, this.state, StepStatus.create("已返回当前应用", TaskStateCodes.IS_IN_CURRENT), this.waiting);
            if (!execute(stepListener, stepHandle, detail, taskState) || !waitForPackage(signInApkPackageName)) {
                return taskState;
            }
        }
        stepListener.onStatusChanged(stepHandle, detail, taskState, this.state, StepStatus.create(String.format("%s已经打开", taskInfo.getTaskName()), TaskStateCodes.TARGET_APP_IS_RUNNING), this.waiting);
        if (!execute(stepListener, stepHandle, detail, taskState)) {
            return taskState;
        }
        // Marking runApp before counting lets checkResult and isValidInput accept the saved state
        // once the count is also complete.
        this.currentStep = SignTaskStep.runApp.value;
        if (!execute(stepListener, stepHandle, detail, taskState)) {
            return taskState;
        }
        // The request is sent only when counting reached TaskTimes while the step stayed active;
        // the body is the base params with TaskId nested in BusParam, signed as one string and
        // sent with the appKey header.
        if (countAppRunningTime(signInApkPackageName, taskState, detail, stepHandle, stepListener)) {
            RequestParamBuilder paramBuilder = RequestParamBuilder.getInstance();
            int id = taskInfo.getId();
            SDKManager.ApplySignTaskListener listener = new ApplySignListener(this, stepListener, stepHandle, detail, taskState);
            try {
                JSONObject json = paramBuilder.baseParams();
                JSONObject busParam = new JSONObject();
                busParam.put("TaskId", id);
                json.put("BusParam", busParam);
                String signedBody = paramBuilder.sign(json.toString());
                HttpRequest request = DownloadFactory.create("https://api.sdk.example/api/cpa/task/signin");
                request.body = new JsonBody(signedBody);
                String appKey = paramBuilder.appKey;
                request.headers.add("appKey", appKey);
                // The result reaches ApplySignListener through the retry callback; an exception
                // while building the request calls its onFinish(false) directly, which reports
                // PUSH_FAIL.
                request.execute(new ApplySignTaskRetryCallback(paramBuilder, listener));
            } catch (Exception e) {
                listener.onFinish(false);
                ToastHelper toastHelper = ToastHelper.ToastHelperHolder.HELPER;
            }
        }
        // One last execute call runs whatever the outcome; its result is ignored and the counter
        // is returned.
        execute(stepListener, stepHandle, detail, taskState);
        return taskState;
    }

    @Override
    public void onStepEnd(Task stepHandle, Object detail, Object result, boolean isFinish) {
        SignTaskDetail args = (SignTaskDetail) detail;
        SignTaskCounter taskState = (SignTaskCounter) result;
        // Saves the counter and currentStep under the keys createResult reads, with one commit
        // after both puts; the detail argument is not used.
        EditorImpl editor = getPrimaryResult().editor;
        editor.putValue("AppTaskAction", taskState);
        editor.putInt("sign_key_step", this.currentStep).commit();
    }

    @Override
    public boolean isValidInput(Object input, Object data) {
        boolean equals;
        SignTaskDetail detail = (SignTaskDetail) input;
        SignTaskCounter taskState = (SignTaskCounter) data;
        int taskTimes = 0;
        try {
            taskTimes = new JSONObject(detail.getTaskInfo().getCurrentSignInConfig()).getInt("TaskTimes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (detail == null || detail.getTaskInfo() == null || taskState == null || taskTimes < 0 || !super.isValidInput(detail, taskState) || taskState.getCount() < taskTimes || this.currentStep < SignTaskStep.runApp.value) {
            equals = false;
        } else {
            equals = true;
        }
        return equals;
    }

    // Waits until either the host app is in front again or the target app runs
    public final void waitForAppToForeground(String packageName) {
        // Each pass waits 200 ms on this object's monitor, so a notify on the step wakes the loop
        // early.
        while (!ActivityTracker.isActivityAlive() && !ApkUtils.isAppRunning(packageName) && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Counts one unit per second while the target app is running, until TaskTimes is reached
    public final boolean countAppRunningTime(String packageName, SignTaskCounter taskState, SignTaskDetail detail,
                                        Task stepHandle, StepListener<SignTaskDetail, SignTaskCounter> stepListener) {
        // Counting starts from the counter's current value: with TaskTimes 30 and a restored count
        // of 28, two seconds with the app running end the loop. A parse failure sets taskTimes to
        // 0, which skips the loop.
        long taskTimes;
        try {
            taskTimes = new JSONObject(detail.getTaskInfo().getCurrentSignInConfig()).getInt("TaskTimes");
        } catch (JSONException e) {
            e.printStackTrace();
            taskTimes = 0L;
        }
        // flag lets the "continue task" status go out only once per stretch where the target app
        // is not running and the host activity is alive; a running tick sets it back.
        boolean flag = true;
        while (taskState.getCount() < taskTimes && isActive()) {
            synchronized (this) {
                try {
                    wait(1000);
                    // A tick where the app is not running adds nothing, so time spent outside the
                    // target app is not counted.
                    if (!ApkUtils.isAppRunning(packageName)) {
                        if (ActivityTracker.isActivityAlive() && flag) {
                            stepListener.onStatusChanged(stepHandle, detail, taskState, this.state, StepStatus.create(String.format("继续任务"), TaskStateCodes.COUNT_APP_RUNNING_TIME), this.waiting);
                            flag = false;
                        }
                    } else {
                        taskState.setCount(taskState.getCount() + 1);
                        stepListener.onProgress(stepHandle, detail, taskState, this.state, taskState.getCount(), taskTimes, this.waiting);
                        flag = true;
                        stepListener.onStatusChanged(stepHandle, detail, taskState, this.state, StepStatus.create("继续任务", TaskStateCodes.COUNT_APP_RUNNING_TIME), this.waiting);
                        flag = true;
                    }
                    // Checked after every tick, so a stop or pause ends counting within about a
                    // second, with the count kept on the counter.
                    if (!execute(stepListener, stepHandle, detail, taskState)) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // True means the count was reached while active, which is what lets run send the request.
        return isActive();
    }

    @Override
    public String getKey() {
        // The same key names the saved counter entry in preferences.
        return "AppTaskAction";
    }
}
