/*
 * Runs the CPA task submission step. It waits until an activity is alive, then reports the
 * download, install and run stages through CpaTaskBooster. Depending on whether the task asks for
 * screenshots, identity input, both or neither, it gates on identity input, polls for chosen
 * screenshots, compresses and uploads them, and finally submits completion with the uploaded image
 * URLs and identity texts. Each progress point is a listener.onStatusChanged call followed by
 * execute, and a false from execute aborts the chain with false. The step field carries the stage
 * value returned by each reportCurrentStep call: createResult loads it from the primary result
 * under "cpa_key_step" and onStepEnd writes it back.
 */
package app.cpa.task.action;

import android.text.TextUtils;

import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.list.detail.IdentityItemView;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskCallbackHolder;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskResponseResult;
import com.yj.mcsdk.task.StepStatus;

import app.overlay.http.DownloadFactory;
import app.overlay.module.apk.ApkUtils;

import app.aso.task.ScreenshotSource;
import app.flow.step.Step;
import app.flow.step.StepListener;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.overlay.http.HttpFactory.FormBuilder;
import app.overlay.http.HttpFactory;
import app.overlay.http.HttpRequest;
import app.overlay.http.HttpResponse;
import app.util2.EventBus;
import app.util2.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Step with a TaskCallbackHolder input and a Boolean result. run returns true only after
 * submitComplete succeeds on the branch it took, and false on any abort; incomplete input returns
 * the null initial result unchanged.
 */
public class CpaSubmitStep2 extends Step<TaskCallbackHolder, Boolean> {
    /**
     * Stage value returned by the most recent CpaTaskBooster.reportCurrentStep call, fed back as
     * that method's previous-step argument on the next call. It is seeded in createResult,
     * defaulting to TaskStage.runApp.value, and persisted in onStepEnd.
     */
    public int step;

    /**
     * Blocks until the input for each required identity kind is in its accepted state. It learns
     * which kinds the task needs from the IdentityType of each submit-identity JSON entry (1
     * phone, 2 identity number, 3 other) and copies the matching static state from
     * IdentityItemView. It then enters the single branch matching that combination of kinds.
     * Returns false as soon as any execute returns false; otherwise it ends with the
     * upload-enabled status and execute's result.
     */
    public final boolean processIdentities(TaskCallbackHolder holder, CpaTaskInfo cpaTaskInfo, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        // All three events are published with an empty payload on every call, whichever kinds the
        // task actually requires.
        EventBus eventBus = EventBus.BusHolder.DEFAULT_BUS;
        eventBus.publish("CPA_SUBMIT_PhONE", "");
        EventBus eventBus2 = EventBus.BusHolder.DEFAULT_BUS;
        eventBus2.publish("CPA_SUBMIT_IDENTITIES", "");
        EventBus eventBus3 = EventBus.BusHolder.DEFAULT_BUS;
        eventBus3.publish("CPA_SUBMIT_OTHER", "");

        // -1 marks a kind the task does not require; any other value is the IdentityItemView state
        // copied during the scan below.
        int phoneType = -1;
        int identityType = -1;
        int otherType = -1;

        for (int i = 0; i < cpaTaskInfo.getCpaTaskSubmitIdentities().size(); i++) {

            try {
                // Each entry is a JSON string. A malformed entry or one without IdentityType is
                // printed and skipped, so it adds no requirement; a duplicate type copies the same
                // state again, and types outside 1 to 3 are ignored.
                JSONObject jsonObject = new JSONObject(cpaTaskInfo.getCpaTaskSubmitIdentities().get(i));
                int id = jsonObject.getInt("IdentityType");
                if (id == 1) {
                    phoneType = IdentityItemView.phoneState;
                } else if (id == 2) {
                    identityType = IdentityItemView.identityState;
                } else if (id == 3) {
                    otherType = IdentityItemView.otherState;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Only "other" is required. States 0 and 1 report the empty-other error, and 2 is the
        // accepted value that ends the loop. Example: otherType 0 reports DISABLE_NULL_OTHER, and
        // the loop repeats while the copied value stays 0 and the step is active.
        if (phoneType == -1 && identityType == -1 && otherType != -1) {
            while (otherType != 2 && isActive()) {

                if (otherType == 0 || otherType == 1) {
                    StepStatus statusList = StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }
            }
            // One 200 ms wait on this object's monitor after the loop, before falling through to
            // the remaining combination checks; an interrupt is printed and otherwise ignored.
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the identity number is required. States 0 and 1 report the empty error, 2 reports
        // the wrong-format error, and 3 is accepted. Phone and identity accept 3, while "other"
        // accepts 2.
        if (phoneType == -1 && identityType != -1 && otherType == -1) {

            while (identityType != 3 && isActive()) {

                if (identityType == 0 || identityType == 1) {
                    StepStatus statusList = StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (identityType == 2) {
                    StepStatus statusList = StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the phone is required, with the same mapping: 0 or 1 is empty, 2 is wrong format, 3
        // is accepted.
        if (phoneType != -1 && identityType == -1 && otherType == -1) {
            while (phoneType != 3 && isActive()) {

                if (phoneType == 0 || phoneType == 1) {
                    StepStatus statusList = StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (phoneType == 2) {
                    StepStatus statusList = StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Identity number and "other" are required. The checks cascade, so the "other" error is
        // reported only once the identity state is 3. The loop exits only when identity is 3 and
        // other is 2.
        if (phoneType == -1 && identityType != -1 && otherType != -1) {
            //BASE_IDENTITY&&BASE_OTHER

            while ((identityType != 3 || otherType != 2) && isActive()) {

                if (identityType == 0 || identityType == 1) {
                    StepStatus statusList = StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (identityType == 2) {
                    StepStatus statusList = StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (identityType == 3) {

                    if (otherType == 0 || otherType == 1) {
                        StepStatus statusList = StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER);
                        listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                        if (!execute(listener, task, holder, false)) {
                            return false;
                        }
                    }

                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Phone and identity number are required. Identity errors are reported only once the phone
        // state is 3, so at most one kind is complained about per pass; the exit needs both at 3.
        if (phoneType != -1 && identityType != -1 && otherType == -1) {
            //BASE_PHONE&&BASE_IDENTITY

            while ((phoneType != 3 || identityType != 3) && isActive()) {

                if (phoneType == 0 || phoneType == 1) {
                    StepStatus statusList = StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (phoneType == 2) {
                    StepStatus statusList = StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                // Gate: the identity checks run only after the phone state reaches its accepted
                // value 3.
                if (phoneType == 3) {
                    if (identityType == 0 || identityType == 1) {
                        StepStatus statusList = StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY);
                        listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                        if (!execute(listener, task, holder, false)) {
                            return false;
                        }
                    }

                    if (identityType == 2) {
                        StepStatus statusList = StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY);
                        listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                        if (!execute(listener, task, holder, false)) {
                            return false;
                        }
                    }

                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Phone and "other" are required. The "other" check waits for phone 3, and the exit needs
        // phone 3 and other 2.
        if (phoneType != -1 && identityType == -1 && otherType != -1) {
            //BASE_PHONE&&BASE_OTHER
            while ((phoneType != 3 || otherType != 2) && isActive()) {

                if (phoneType == 0 || phoneType == 1) {
                    StepStatus statusList = StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (phoneType == 2) {
                    StepStatus statusList = StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (phoneType == 3) {
                    if (otherType == 0 || otherType == 1) {
                        StepStatus statusList = StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER);
                        listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                        if (!execute(listener, task, holder, false)) {
                            return false;
                        }
                    }

                }
            }
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // All three kinds are required, cascading phone, then identity number, then "other"; the
        // exit needs 3, 3 and 2. Unlike the other branches, this loop pauses inside each pass.
        if (phoneType != -1 && identityType != -1 && otherType != -1) {
            //BASE_PHONE&&BASE_IDENTITY&&BASE_OTHER
            while ((phoneType != 3 || identityType != 3 || otherType != 2) && isActive()) {

                if (phoneType == 0 || phoneType == 1) {
                    StepStatus statusList = StepStatus.error("手机号为空", TaskStateCodes.DISABLE_NULL_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (phoneType == 2) {
                    StepStatus statusList = StepStatus.error("输入正确的手机号", TaskStateCodes.DISABLE_INCORRECT_PHONE);
                    listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                    if (!execute(listener, task, holder, false)) {
                        return false;
                    }
                }

                if (phoneType == 3) {

                    if (identityType == 0 || identityType == 1) {
                        StepStatus statusList = StepStatus.error("身份证号为空", TaskStateCodes.DISABLE_NULL_IDENTITY);
                        listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                        if (!execute(listener, task, holder, false)) {
                            return false;
                        }
                    }

                    if (identityType == 2) {
                        StepStatus statusList = StepStatus.error("输入正确的身份证号", TaskStateCodes.DISABLE_INCORRECT_IDENTITY);
                        listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                        if (!execute(listener, task, holder, false)) {
                            return false;
                        }
                    }

                    // "other" is reported only when both phone and identity have reached 3.
                    if (identityType == 3) {
                        if (otherType == 0 || otherType == 1) {
                            StepStatus statusList = StepStatus.error("其他身份标识不能为空", TaskStateCodes.DISABLE_NULL_OTHER);
                            listener.onStatusChanged(task, holder, false, state, statusList, waiting);
                            if (!execute(listener, task, holder, false)) {
                                return false;
                            }
                        }
                    }
                }

                // A 200 ms pause per pass, which throttles repeated status reports in this branch;
                // the other branches wait once after their loop.
                synchronized (this) {
                    try {
                        wait(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Also reached when no kind was required (all -1), and when a loop ended because isActive
        // turned false; the method's result is whatever execute returns here.
        listener.onStatusChanged(task, holder, false, state, StepStatus.normal("当前可上传信息", TaskStateCodes.ENABLE_UPLOAD_INFORMATION), waiting);
        return execute(listener, task, holder, false);
    }

    /**
     * Polls every 200 ms until ActivityTracker reports a live activity or the step stops. It
     * returns isActive, so false means the step stopped, not that no activity appeared.
     */
    public final boolean waitUntilReady() {
        while (!ActivityTracker.isActivityAlive() && isActive()) {
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isActive();
    }

    @Override
    public Boolean createResult(Task task, TaskCallbackHolder input) {
        // Loads the persisted stage, defaulting to runApp.value when absent. The null return
        // becomes the initial result, which checkResult treats as failure.
        step = getPrimaryResult().getInt("cpa_key_step", TaskStage.runApp.value);
        return null;
    }

    @Override
    public Boolean run(TaskCallbackHolder input, Boolean result, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        // If the holder, its callback or its task info is missing, the incoming result (null from
        // createResult) is returned without any status report.
        if (input == null || input.getCallback() == null || input.getTaskInfo() == null) {
            return result;
        }
        CpaTaskInfo cpaTaskInfo = input.getTaskInfo();
        // The callback doubles as the ScreenshotSource that supplies the screenshot paths chosen
        // so far.
        ScreenshotSource captureSource = input.getCallback();

        // Shared output list: compressAndUpload fills it and submitComplete sends it. It stays
        // empty on branches that take no screenshots.
        List<String> imageUrls = new ArrayList<>();
        if (!waitUntilReady()) {
            return false;
        }
        /**
         * download_app
         */
        listener.onStatusChanged(task, input, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_CAPTURE_STEP), waiting);
        if (!execute(listener, task, input, false)) {
            return false;
        }
        // reportCurrentStep takes the previous step and the target stage and returns the new step
        // value. Its outcome is read from the static CpaTaskBooster.pushSuccess, so that read must
        // directly follow the call.
        step = CpaTaskBooster.reportCurrentStep(task, cpaTaskInfo, step, TaskStage.downloadApp);
        if (CpaTaskBooster.pushSuccess) {
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS), waiting);
            if (!execute(listener, task, input, false)) {
                return false;
            }
        } else {
            listener.onStatusChanged(task, input, false, state, StepStatus.error("更新任务状态失败", TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE), waiting);
            // On a failed report, execute's result is ignored and the step returns false
            // regardless.
            execute(listener, task, input, false);
            return false;
        }
        /**
         * install_app
         */
        listener.onStatusChanged(task, input, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_CAPTURE_STEP), waiting);
        if (!execute(listener, task, input, false)) {
            return false;
        }
        // The stages go in the fixed order downloadApp, installApp, runApp, each with the same
        // start, success and failure reporting.
        step = CpaTaskBooster.reportCurrentStep(task, cpaTaskInfo, step, TaskStage.installApp);
        if (CpaTaskBooster.pushSuccess) {
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS), waiting);
            if (!execute(listener, task, input, false)) {
                return false;
            }
        } else {
            listener.onStatusChanged(task, input, false, state, StepStatus.error("更新任务状态失败", TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE), waiting);
            execute(listener, task, input, false);
            return false;
        }
        /**
         * run_app
         */
        listener.onStatusChanged(task, input, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_CAPTURE_STEP), waiting);
        if (!execute(listener, task, input, false)) {
            return false;
        }
        step = CpaTaskBooster.reportCurrentStep(task, cpaTaskInfo, step, TaskStage.runApp);
        if (CpaTaskBooster.pushSuccess) {
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS), waiting);
            if (!execute(listener, task, input, false)) {
                return false;
            }
        } else {
            listener.onStatusChanged(task, input, false, state, StepStatus.error("更新任务状态失败", TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE), waiting);
            execute(listener, task, input, false);
            return false;
        }
        /**
         * capture
         */
        listener.onStatusChanged(task, input, false, state, StepStatus.normal("提交信息", TaskStateCodes.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE), waiting);
        // Branches on the two task flags. With neither, it reports the capture stage and
        // completes. With identity only, it runs the identity gate and completes. With screenshots
        // only, it polls, uploads and completes. With both, it runs identities, then screenshots,
        // then upload, then completion.
        if (!cpaTaskInfo.isSubmitScreenshot() && !cpaTaskInfo.isSubmitIdentity()) {
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_CAPTURE_STEP), waiting);
            if (!execute(listener, task, input, false)) {
                return false;
            }
            step = CpaTaskBooster.reportCurrentStep(task, cpaTaskInfo, step, TaskStage.capture);
            if (CpaTaskBooster.pushSuccess) {
                listener.onStatusChanged(task, input, false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS), waiting);
                if (!execute(listener, task, input, false)) {
                    return false;
                }
            } else {
                listener.onStatusChanged(task, input, false, state, StepStatus.error("更新任务状态失败", TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE), waiting);
                execute(listener, task, input, false);
                return false;
            }
            // This execute's result is ignored; the direct-completion status and a checked execute
            // follow.
            execute(listener, task, input, false);
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("直接完成任务", TaskStateCodes.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE), waiting);
            if (!execute(listener, task, input, false)) {
                return false;
            }
            // imageUrls is still empty on this branch, so completion is submitted without images.
            if (!submitComplete(input, cpaTaskInfo, task, listener, imageUrls)) {
                return false;
            }
        } else if (cpaTaskInfo.isSubmitIdentity() && !cpaTaskInfo.isSubmitScreenshot()) {
            // Readiness is checked again before input gathering; false here means the step
            // stopped.
            if (!waitUntilReady()) {
                return false;
            }
            if (!checkIdentities(input, cpaTaskInfo, task, listener)) {
                return false;
            }
            if (!submitComplete(input, cpaTaskInfo, task, listener, imageUrls)) {
                return false;
            }
        } else if (!cpaTaskInfo.isSubmitIdentity() && cpaTaskInfo.isSubmitScreenshot()) {
            if (!waitUntilReady()) {
                return false;
            }
            // captures returns true at once when the task lists no step images, and
            // compressAndUpload still runs afterwards.
            if (!captures(input, cpaTaskInfo, captureSource, task, listener)) {
                return false;
            }
            // Besides uploading, compressAndUpload reports the capture stage to the server between
            // compression and upload.
            if (!compressAndUpload(input, cpaTaskInfo, captureSource, task, listener, imageUrls)) {
                return false;
            }
            if (!submitComplete(input, cpaTaskInfo, task, listener, imageUrls)) {
                return false;
            }
        } else {
            // Both flags are set: identity gate first, then screenshot selection, upload and
            // completion.
            if (!waitUntilReady()) {
                return false;
            }
            if (!checkIdentities(input, cpaTaskInfo, task, listener)) {
                return false;
            }
            if (!captures(input, cpaTaskInfo, captureSource, task, listener)) {
                return false;
            }
            if (!compressAndUpload(input, cpaTaskInfo, captureSource, task, listener, imageUrls)) {
                return false;
            }
            if (!submitComplete(input, cpaTaskInfo, task, listener, imageUrls)) {
                return false;
            }
        }

        // Reached only after submitComplete succeeded on whichever branch ran.
        return true;
    }

    /**
     * A null or empty identity list skips the gate and returns true, with no status report.
     */
    public final boolean checkIdentities(TaskCallbackHolder holder, CpaTaskInfo cpaTaskInfo, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        if (cpaTaskInfo.getCpaTaskSubmitIdentities() == null || cpaTaskInfo.getCpaTaskSubmitIdentities().size() == 0) {
            return true;
        }
        // Hands over to the blocking identity gate, which returns false only when an execute call
        // returns false.
        return processIdentities(holder, cpaTaskInfo, task, listener);
    }

    /**
     * A null or empty step-image list means no screenshots are expected, so the poll is skipped
     * and true is returned.
     */
    public final boolean captures(TaskCallbackHolder holder, CpaTaskInfo cpaTaskInfo, ScreenshotSource captureSource, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        if (cpaTaskInfo.getCpaTaskSubmitStepsImageUrls() == null || cpaTaskInfo.getCpaTaskSubmitStepsImageUrls().size() == 0) {
            return true;
        }
        return processCaptures(holder, cpaTaskInfo, captureSource, task, listener);
    }

    /**
     * Polls the ScreenshotSource every 200 ms until no chosen path is empty. code holds the index
     * of the first missing screenshot, 0 when nothing is chosen yet but images are required, and
     * -1 when complete. temp keeps the last reported code, so the error status is sent only when
     * the missing index changes. Example: paths ["a", "", "c"] gives code 1 and one report; while
     * it stays 1 nothing more is sent; once filled, code -1 ends the loop.
     */
    public final boolean processCaptures(TaskCallbackHolder holder, CpaTaskInfo cpaTaskInfo, ScreenshotSource captureSource, Task task, StepListener<TaskCallbackHolder, Boolean> listener) {
        int temp = -1;
        int code = -1;
        // Poll until every required screenshot has been chosen; code is the index of the first missing one
        while (true) {
            List<String> paths = captureSource.getScreenshotPaths();
            // No paths at all: if step images are required, index 0 counts as missing.
            if (paths == null || paths.isEmpty()) {
                if (cpaTaskInfo.getCpaTaskSubmitStepsImageUrls() != null && cpaTaskInfo.getCpaTaskSubmitStepsImageUrls().size() != 0) {
                    code = 0;
                } else {
                    code = -1;
                }
            } else {
                // Only empty entries count as missing. The list length is not compared with the
                // required image count here. Each non-empty entry resets code to -1 until an empty
                // one is found.
                for (int i = 0; i < paths.size(); i++) {
                    if (TextUtils.isEmpty(paths.get(i))) {
                        code = i;
                        break;
                    }
                    code = -1;
                }
            }
            if (code == -1 || !isActive())
                break;
            // The status is re-sent only when the first missing index moves, not on every 200 ms
            // pass.
            if (temp != code) {
                StepStatus list = StepStatus.error("提交信息", TaskStateCodes.DISABLE_UPLOAD_CAPTURE);
                listener.onStatusChanged(task, holder, false, state, list, waiting);
                if (!execute(listener, task, holder, false)) {
                    return false;
                }
            }
            temp = code;
            synchronized (this) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Leaving the loop because the step stopped returns false without any status.
        if (!isActive())
            return false;
        listener.onStatusChanged(task, holder, false, state, StepStatus.normal("正在准备截图上传", TaskStateCodes.ENABLE_UPLOAD_CAPTURE), waiting);
        return execute(listener, task, holder, false);
    }

    /**
     * Compresses every chosen screenshot, checks that enough succeeded, reports the capture stage,
     * then uploads each compressed file one by one, appending each resulting URL to imageUrls.
     * Returns false on inactivity, too few compressed files, a failed stage report, or any failed
     * upload.
     */
    public final boolean compressAndUpload(TaskCallbackHolder holder, CpaTaskInfo cpaTaskInfo, ScreenshotSource captureSource, Task task, StepListener<TaskCallbackHolder, Boolean> listener, List<String> imageUrls) {
        if (!isActive()) {
            return false;
        }
        // Cleared first, so URLs from an earlier call are not submitted again.
        imageUrls.clear();
        listener.onStatusChanged(task, holder, false, state, StepStatus.normal("开始压缩截图", TaskStateCodes.COMPRESS_CAPTURE), waiting);
        if (!execute(listener, task, holder, false)) {
            return false;
        }
        List<String> paths = captureSource.getScreenshotPaths();
        List<String> compressPaths = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                File originFile = new File(path);
                // The destination is the app's files directory plus the source's own file name, so
                // sources that share a name map to the same destination.
                String destPath = new File(ActivityTracker.application.getFilesDir(), originFile.getName()).getPath();
                // Only files that compressImage reports as compressed are kept; failures are
                // dropped silently here and caught by the count check below.
                if (ApkUtils.compressImage(path, 480, 800, 80, destPath)) {
                    compressPaths.add(destPath);
                }
            }
        }
        // Fails when fewer files were compressed than images required; extra files beyond the
        // count pass. Example: 3 required and 2 compressed reports COMPRESS_CAPTURE_FAILURE and
        // returns false.
        if (compressPaths.size() < cpaTaskInfo.getCpaTaskSubmitStepsImageUrls().size()) {
            listener.onStatusChanged(task, holder, false, state, StepStatus.error("截图压缩失败，请检查图片", TaskStateCodes.COMPRESS_CAPTURE_FAILURE), waiting);
            execute(listener, task, holder, false);
            return false;
        }
        listener.onStatusChanged(task, holder, false, state, StepStatus.normal("截图压缩完成", TaskStateCodes.COMPRESS_CAPTURE_SUCCESS), waiting);
        if (!execute(listener, task, holder, false)) {
            return false;
        }

        //压缩完成 更新任务状态
        listener.onStatusChanged(task, holder, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_CAPTURE_STEP), waiting);
        if (!execute(listener, task, holder, false)) {
            return false;
        }
        // The capture stage is reported after compression succeeds and before any upload starts.
        step = CpaTaskBooster.reportCurrentStep(task, cpaTaskInfo, step, TaskStage.capture);
        if (CpaTaskBooster.pushSuccess) {
            listener.onStatusChanged(task, holder, false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS), waiting);
            if (!execute(listener, task, holder, false)) {
                return false;
            }
        } else {
            listener.onStatusChanged(task, holder, false, state, StepStatus.error("更新任务状态失败", TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE), waiting);
            execute(listener, task, holder, false);
            return false;
        }
        // 1-based count of attempted uploads, used as the number in the failure message.
        int i = 0;
        for (String path : compressPaths) {
            // An empty path ends the upload loop early, and the remaining paths are not uploaded.
            if (TextUtils.isEmpty(path)) {
                break;
            }
            if (!isActive()) {
                return false;
            }
            try {
                i += 1;
                // Multipart POST carrying the file plus two fixed form fields; the URL is assigned
                // again after the body is built.
                HttpRequest builder = DownloadFactory.post("http://upload.example/api/Upload");
                FormBuilder formBuilder = HttpFactory.createFormBuilder();
                File file = new File(path);
                formBuilder.params.put("file", file);
                formBuilder.params.put("ProjectName", "MagicCubeSDK");
                formBuilder.params.put("ModuleName", "CPA");
                builder.body = formBuilder.build();
                builder.url = "http://upload.example/api/Upload";
                // The body is read as a String and, on success, prefixed with the upload host to
                // form the stored image URL.
                HttpResponse<String> response = (HttpResponse<String>) builder.execute(String.class, String.class);
                if (response != null && response.isSuccessful()) {
                    imageUrls.add("http://upload.example" + response.body);
                } else {
                    // A failed upload reports UPLOAD_CAPTURE_FAILURE and returns false without
                    // calling execute.
                    listener.onStatusChanged(task, holder, false, state, StepStatus.error(String.format("上传第%s张截图失败", i), TaskStateCodes.UPLOAD_CAPTURE_FAILURE), waiting);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onStatusChanged(task, holder, false, state, StepStatus.error(String.format("上传第%s张截图失败", i), TaskStateCodes.UPLOAD_CAPTURE_FAILURE), waiting);
                return false;
            }
        }
        // Reached after every compressed path was uploaded or an empty path ended the loop.
        listener.onStatusChanged(task, holder, false, state, StepStatus.normal(String.format("提交信息成功", i), TaskStateCodes.UPLOAD_CAPTURE_SUCCESS), waiting);
        return execute(listener, task, holder, false);
    }

    /**
     * Sends task completion with the image URLs and the identity texts the task requires. Any
     * exception during this work counts as a failed submission. Returns execute's result on
     * success, and false after a failure status otherwise.
     */
    public final boolean submitComplete(TaskCallbackHolder input, CpaTaskInfo cpaTaskInfo, Task task, StepListener listener, List<String> imageUrls) {
        boolean success;
        try {
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("正在更新任务状态", TaskStateCodes.START_PUSH_COMPLETE), waiting);
            if (!execute(listener, task, input, false)) {
                return false;
            }
            // The required kinds are derived the same way as in processIdentities; malformed
            // entries are printed and skipped.
            boolean baseIdentityPhone = false;
            boolean baseIdentity = false;
            boolean baseOther = false;


            // Any exception here, including one from reading this list, is caught by the outer
            // handler and becomes a failed submission.
            for (int i = 0; i < cpaTaskInfo.getCpaTaskSubmitIdentities().size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject(cpaTaskInfo.getCpaTaskSubmitIdentities().get(i));
                    int type = jsonObject.getInt("IdentityType");

                    if (type == 1)
                        baseIdentityPhone = true;
                    if (type == 2)
                        baseIdentity = true;
                    if (type == 3)
                        baseOther = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TaskResponseResult taskResponseResult = null;
            // The eight branches cover every combination of the three flags. Each passes
            // IdentityItemView's static text for the required kinds and "" for the rest. Example:
            // phone and "other" required sends phoneText, "", otherText.
            if (baseIdentityPhone && baseIdentity && baseOther) {
                //提交手机号和身份证号和其他信息
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, IdentityItemView.phoneText, IdentityItemView.identityText, IdentityItemView.otherText);
            } else if (baseIdentityPhone && !baseIdentity && baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, IdentityItemView.phoneText, "", IdentityItemView.otherText);
            } else if (baseIdentityPhone && baseIdentity && !baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, IdentityItemView.phoneText, IdentityItemView.identityText, "");
            } else if (baseIdentityPhone && !baseIdentity && !baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, IdentityItemView.phoneText, "", "");
            } else if (!baseIdentityPhone && baseIdentity && baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, "", IdentityItemView.identityText, IdentityItemView.otherText);
            } else if (!baseIdentityPhone && !baseIdentity && baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, "", "", IdentityItemView.otherText);
            } else if (!baseIdentityPhone && baseIdentity && !baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, "", IdentityItemView.identityText, "");
            } else if (!baseIdentityPhone && !baseIdentity && !baseOther) {
                taskResponseResult = CpaTaskBooster.submitCompleteBoost(cpaTaskInfo.getId(), imageUrls, "", "", "");
            }

            // The response's string form is logged as a warning when one came back.
            if (taskResponseResult != null) {
                String resultSubmit = taskResponseResult.toString();
                LogHelper.logWarning(LogHelper.tag, resultSubmit);
            }

            // Success needs a non-null response whose isSuccess is true.
            success = taskResponseResult != null && taskResponseResult.isSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("更新任务状态成功", TaskStateCodes.PUSH_COMPLETE_SUCCESS), waiting);
            return execute(listener, task, input, false);
        } else {
            // On failure the status uses code PUSH_COMPLETE_FAILURE; execute's result is ignored
            // and false is returned.
            listener.onStatusChanged(task, input, false, state, StepStatus.normal("更新任务状态失败,任务停止", TaskStateCodes.PUSH_COMPLETE_FAILURE), waiting);
            execute(listener, task, input, false);
            return false;
        }
    }

    @Override
    public void onStepEnd(Task task, TaskCallbackHolder input, Boolean result, boolean success) {
        // Stores the last reported stage under "cpa_key_step" whether or not the step succeeded,
        // so createResult can resume from it.
        getPrimaryResult().editor.putInt("cpa_key_step", step);
    }

    @Override
    public void onStepStart(Task task, TaskCallbackHolder input, Boolean result, StepState state) {
        // Calls DownloadFactory.create for the upload and boost endpoints before the step runs;
        // the returned values are not kept here.
        DownloadFactory.create("http://upload.example/api/Upload");
        DownloadFactory.create("http://api.example/api/aso/task/boost");
    }

    @Override
    public boolean checkResult(Object result) {
        // Null, from createResult or from incomplete input, counts as failure; otherwise the
        // Boolean value decides.
        return result != null && (Boolean) result;
    }

    @Override
    public boolean isValidInput(TaskCallbackHolder input, Boolean result) {
        // Returns false for every input and result.
        return false;
    }

}
