/*
 * Shows the detail screen for one CPA task taken from the intent extra "data". onCreate fills
 * taskRunner's table of state messages and builds one of four step chains, picked by
 * getInitialSteps and by whether the first initial step's PackageName is empty. It cancels any
 * earlier chain, listens on a bus topic that differs per chain, attaches a floating message
 * window, and builds step, identity and screenshot views from the task's JSON strings. onResume
 * checks again on every return whether the task is ready and publishes "CPA_SCREENSHOT_SHOW" so
 * each screenshot item shows or hides its capture image; it also turns the identity inputs on or
 * off. onBackPressed can release an underway task through a release chain, and the released flag
 * stops onDestroy from releasing it a second time.
 */
package com.yj.mcsdk.module.cpa.list.detail;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.lifecycle.LifecycleEvent;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import app.sign.task.flow.TaskStateCodes;
import com.yj.mcsdk.module.cpa.list.detail.task.TaskStage;
import com.yj.mcsdk.util.WarpLinearLayout;

import app.overlay.FloatingWindow;
import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;
import app.dialog.ConfirmClickListener;
import app.dialog.NoticeDialog;
import app.dialog.WaitingDialog;
import lib.core.app.manager.DownloadManager2;
import app.aso.task.ScreenshotSource;
import app.cpa.task.TaskStepListener;
import app.cpa.task.ActionClickHandler;
import app.cpa.task.TaskApplyCallback;
import app.cpa.task.SubmitStepListener;
import app.cpa.task.SubmitClickHandler;
import app.cpa.task.TaskApplyListener;
import app.cpa.task.CpaTaskPage;
import app.cpa.task.StepStatusListenerCompat;
import app.cpa.task.ResumeTaskCallback;
import app.cpa.task.TaskApplyCallbackCompat;
import app.cpa.task.StepStatusListener;
import app.cpa.task.ApplyTaskCallback;
import app.cpa.task.TaskApplyResultListener;
import app.cpa.task.RetryClickListener;
import app.cpa.task.ScreenshotExampleListener;
import app.cpa.task.ScreenshotResultHandler;
import app.cpa.task.TaskSubmitData;
import app.cpa.task.action.AppInstallAction;
import app.cpa.task.action.AppInstallWaitAction;
import app.cpa.task.action.AppRunningCaptureConnectionAction;
import app.cpa.task.action.AppRunningTaskAction;
import app.cpa.task.action.CaptureConnectionAction;
import app.cpa.task.action.CpaSubmitStep;
import app.cpa.task.action.CpaSubmitStep2;
import app.cpa.task.action.CpaTaskApplyAction;
import app.cpa.task.action.PermissionCheckAction;
import app.cpa.task.action.RefreshListAction;
import app.cpa.task.action.ReleaseTaskAction;
import app.flow.step.StepCallback;
import app.flow.step.StepChain;
import app.flow.step.StepRegistry;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.util2.EventBus.BusHolder;
import app.util2.EventBus.Callback;
import app.util2.SystemInfo;
import app.util2.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpaTaskDetailActivity extends EventActivity implements View.OnClickListener, ScreenshotSource {

    public ImageView backImg;
    public Button startButton;
    public ViewGroup stepsContainer;
    public ViewGroup identityContainer;
    public ViewGroup submitContainer;
    public WarpLinearLayout screenshotContainer;
    public LinearLayout screenshotLayout;
    public LinearLayout signTipsLayout;
    public View lineTop;
    public TextView priceText;
    /**
     * View of the first initial step; onCreate gives it the open/download state (types 1 and 3) or
     * the QR code layout (type 2).
     */
    public CpaStepView firstStepView;
    /**
     * Identity rows whose IdentityType is 1, 2 or 3, in that order. Each stays null when the task
     * has no such row, and a later row of the same type replaces an earlier one. onResume turns
     * their et_step inputs on or off.
     */
    public IdentityItemView identityView1;
    public IdentityItemView identityView2;
    public IdentityItemView identityView3;
    /**
     * Scratch values overwritten for each initial step parsed in onCreate; stepDesc ends up
     * holding the last ConfigureValue seen.
     */
    public String stepDesc;
    public String packageSize;
    public String fileUrl;
    public String packageName;
    /**
     * Same list objects as the task's submit identities and submit image URLs, stored so the whole
     * activity can read them.
     */
    public ArrayList<String> submitIdentities;
    public ArrayList<String> submitImageUrls;
    /**
     * Task type code from getInitialSteps (1, 2 or 3), read by onClick and onResume. Inside
     * onCreate a local list with the same name hides it, so there the field is written as
     * this.initialSteps.
     */
    public int initialSteps;
    public CpaTaskInfo taskInfo;
    /**
     * Created only when the user gives up the task in the back dialog; dismissed once the release
     * chain reports its last step.
     */
    public WaitingDialog loadingDialog;

    /**
     * Holds the task plus two lists, screenshotUrls and identityUrls. onCreate pads each list with
     * one empty string per example screenshot, so slot i lines up with screenshot item i.
     */
    public TaskSubmitData submitData = new TaskSubmitData();

    /**
     * Exposes the live list that ScreenshotResultHandler fills slot by slot. Capture actions read
     * it through taskRunner.submitHelper.
     */
    @Override
    public List<String> getScreenshotPaths() {
        return submitData.screenshotUrls;
    }

    /**
     * 执行任务
     */
    public CpaTaskPage taskRunner = new CpaTaskPage();

    /**
     * Set when the user abandons the task in the back dialog, whose release callback already calls
     * taskRunner.releaseTask; onDestroy checks it to avoid a second release.
     */
    public boolean released = false;

    @Override
    public void onBackPressed() {
        // The confirmation dialog appears when a local step has started or the task info marks the
        // task as underway; otherwise back behaves as usual.
        if (taskRunner.isStepStarted() || taskInfo.isUnderway()) {
            final NoticeDialog dialog = NoticeDialog.builder(this);
            dialog.titleText.setText("温馨提示");
            dialog.titleText.setVisibility(View.VISIBLE);
            dialog.descText.setText("是否放弃当前任务？");
            dialog.descText.setVisibility(View.VISIBLE);
            // The cancel button is the give-up action: it sets released, shows a waiting dialog
            // and runs a release chain. The confirm button keeps the user on the screen with the
            // task running.
            dialog.setCancelButton("放弃", new NoticeDialog.CancelCallback() {

                @Override
                public void onCancel() {
                    released = true;
                    loadingDialog = WaitingDialog.builder(CpaTaskDetailActivity.this);
                    loadingDialog.show();
                    try {
                        JSONObject cpaTaskSteps = new JSONObject(taskInfo.getCpaTaskInitialSteps().get(0));
                        String downloadUrl = cpaTaskSteps.getString("FileUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Release chain keyed by "DEFAULT_TASK_RELEASE" and the task id; it runs
                    // ReleaseTaskAction and then RefreshListAction, in that order.
                    Task releaseTask = StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskInfo.getId()))
                            .then(new ReleaseTaskAction())
                            .then(new RefreshListAction())
                            .task;
                    StepCallback releaseCallback = new StepCallback() {
                        @Override
                        public void onProgress(Task task, StepState state, int current, int total, boolean success, boolean isAuto) {
                            String.valueOf(current);
                            String.valueOf(total);
                            // The screen closes only when current reaches total. For example, with
                            // total 2, a report at current 1 keeps the waiting dialog open; a
                            // report at current 2 dismisses it, releases the runner and finishes.
                            if (current == total) {
                                loadingDialog.dismiss();
                                taskRunner.releaseTask();
                                finish();
                            }

                        }
                    };
                    releaseTask.callbacks.add(releaseCallback);
                    releaseTask.start();
                }
            });
            dialog.confirmButton.setText("继续任务");
            dialog.confirmButton.setOnClickListener(new ConfirmClickListener(dialog, null));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // For each type, a ready task (type 1: screenshot step ready or current step at least 5;
        // types 2 and 3: identity step ready or step at least 2) dismisses the progress only when
        // the package in currentValue is not installed. A task that is not ready always dismisses
        // it. Example: type 2 at step 3 with the app installed leaves the progress alone.
        if (v.getId() == R.id.btnStart) {
            if (initialSteps == 1) {
                if (taskRunner.isScreenshotStepReady() || taskInfo.getCurrentStep() >= 5) {
                    if (!ApkUtils.isInstalled(taskRunner.currentValue)) {
                        taskRunner.dismissProgress();
                    }
                } else {
                    taskRunner.dismissProgress();
                }
            }
            if (initialSteps == 2) {
                if (taskRunner.isIdentityStepReady() || taskInfo.getCurrentStep() >= 2) {
                    if (!ApkUtils.isInstalled(taskRunner.currentValue)) {
                        taskRunner.dismissProgress();
                    }
                } else {
                    taskRunner.dismissProgress();
                }
            }
            if (initialSteps == 3) {
                if (taskRunner.isIdentityStepReady() || taskInfo.getCurrentStep() >= 2) {
                    if (!ApkUtils.isInstalled(taskRunner.currentValue)) {
                        taskRunner.dismissProgress();
                    }
                } else {
                    taskRunner.dismissProgress();
                }
            }
        } else if (v.getId() == R.id.back_img) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it; if setTheme throws, the default theme stays.
        ThemeStyleManager themeManager = ThemeStyleManager.Holder.instance;
        int themeResId = themeManager.themeRes;
        try {
            setTheme(themeResId);
        } catch (Exception e) {
            // keep the default theme
        }

        super.onCreate(savedInstanceState);

        // Everything below reads taskInfo without checking it, so the launching intent must carry
        // a CpaTaskInfo under "data".
        taskInfo = (CpaTaskInfo) getIntent().getSerializableExtra("data");

        setContentView(R.layout.mc_activity_cpa_task_detail);

        // The activity itself serves as submitHelper and is handed to the capture actions in the
        // chains below.
        taskRunner.activity = this;
        taskRunner.taskInfo = taskInfo;
        taskRunner.submitHelper = this;
        // Maps each task state code to the text shown for it. Empty entries carry no text, and
        // entries that are just "%s" hold a single placeholder. The names are formatted in now
        // from taskInfo's task name.
        taskRunner.stepValues.put(TaskStateCodes.ERROR, "");
        taskRunner.stepValues.put(TaskStateCodes.REQUEST_USAGE, "正在申请应用查看使用情况权限");
        taskRunner.stepValues.put(TaskStateCodes.REQUEST_USAGE_SUCCESS, "申请应用查看使用情况权限成功");
        taskRunner.stepValues.put(TaskStateCodes.REQUEST_FLOATING, "正在申请悬浮窗权限");
        taskRunner.stepValues.put(TaskStateCodes.REQUEST_FLOATING_SUCCESS, "申请悬浮窗权限成功");
        taskRunner.stepValues.put(TaskStateCodes.REQUEST_EXTERNAL_STORAGE, "正在申请读写外存储权限");
        taskRunner.stepValues.put(TaskStateCodes.REQUEST_EXTERNAL_STORAGE_SUCCESS, "申请读写外存储权限成功");
        taskRunner.stepValues.put(TaskStateCodes.APPLY_TASK, "任务申请中......");
        taskRunner.stepValues.put(TaskStateCodes.APPLY_TASK_SUCCESS, "申请任务成功");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_TASK_STATE_FAILURE, "");
        taskRunner.stepValues.put(TaskStateCodes.CHECK_TARGET_APP_RUNNING_CONDITION,
                String.format("", taskRunner.taskInfo.getTaskName()));
        taskRunner.stepValues.put(TaskStateCodes.TARGET_APP_IS_RUNNING,
                String.format("%s已经打开", taskRunner.taskInfo.getTaskName()));
        taskRunner.stepValues.put(TaskStateCodes.START_PUSH_APP_RUNNING_STEP, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_APP_RUNNING_STEP_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.COUNT_APP_RUNNING_TIME, "%s");
        taskRunner.stepValues.put(TaskStateCodes.APP_RUNNING_COMPLETE, "运行任务已完成");
        taskRunner.stepValues.put(TaskStateCodes.CHECK_APP_STORE_INSTALL_CONDITION, "正在检查应用商城是否安装");
        taskRunner.stepValues.put(TaskStateCodes.DOWNLOAD_APP_STORE, "开始下载应用商城");
        taskRunner.stepValues.put(TaskStateCodes.DOWNLOAD_APP_STORE_SUCCESS, "应用商城下载成功");
        taskRunner.stepValues.put(TaskStateCodes.START_INSTALL_APP_STORE, "正在安装应用商城");
        taskRunner.stepValues.put(TaskStateCodes.INSTALL_APP_STORE_SUCCESS, "已经安装应用商城");
        taskRunner.stepValues.put(TaskStateCodes.CHECK_APP_STORE_RUNNING_CONDITION, "正在检查应用商城的运行状况");
        taskRunner.stepValues.put(TaskStateCodes.LAUNCH_APP_STORE, "正在打开应用商城");
        taskRunner.stepValues.put(TaskStateCodes.APP_STORE_RUNNING, "已经进入应用商城");
        taskRunner.stepValues.put(TaskStateCodes.START_PUSH_APP_STORE_RUNNING, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_APP_STORE_RUNNING_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.CHECK_TARGET_APP_INSTALL_CONDITION, "");
        taskRunner.stepValues.put(TaskStateCodes.TARGET_APP_INSTALLED,
                String.format("%s已安装成功", taskRunner.taskInfo.getTaskName()));
        taskRunner.stepValues.put(TaskStateCodes.START_PUSH_TARGET_APP_DOWNLOAD_STEP, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.START_PUSH_TARGET_APP_INSTALLED, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_TARGET_APP_INSTALLED_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.UNINSTALL_TARGET_APP, "正在卸载已经存在的任务软件");
        taskRunner.stepValues.put(TaskStateCodes.UNINSTALL_TARGET_APP_SUCCESS, "卸载完成, 点击继续");
        taskRunner.stepValues.put(TaskStateCodes.ENABLE_UPLOAD_CAPTURE, "正在准备截图上传");
        taskRunner.stepValues.put(TaskStateCodes.DISABLE_UPLOAD_CAPTURE, "截图数量不足");
        taskRunner.stepValues.put(TaskStateCodes.COMPRESS_CAPTURE, "");
        taskRunner.stepValues.put(TaskStateCodes.COMPRESS_CAPTURE_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.COMPRESS_CAPTURE_FAILURE, "截图压缩失败，请检查图片");
        taskRunner.stepValues.put(TaskStateCodes.START_PUSH_CAPTURE_STEP, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE, "");
        taskRunner.stepValues.put(TaskStateCodes.UPLOAD_CAPTURE_SUCCESS, "%s");
        taskRunner.stepValues.put(TaskStateCodes.UPLOAD_CAPTURE_FAILURE, "%s");
        taskRunner.stepValues.put(TaskStateCodes.START_PUSH_COMPLETE, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_COMPLETE_SUCCESS, "");
        taskRunner.stepValues.put(TaskStateCodes.PUSH_COMPLETE_FAILURE, "更新任务状态失败,任务停止");
        taskRunner.stepValues.put(TaskStateCodes.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE, "");
        try {
            // Package name of the first initial step. Type 3 uses it to pick between two chains,
            // and onClick passes it to ApkUtils.isInstalled. The list must hold at least one
            // entry; a JSON error is only logged and leaves currentValue unchanged.
            taskRunner.currentValue = new JSONObject(taskRunner.taskInfo.getCpaTaskInitialSteps().get(0))
                    .getString("PackageName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // build the step chain that matches the task type
        if (taskRunner.taskInfo.getInitialSteps() == 1) {
            if (taskRunner.taskInfo != null) {
                // progressDialog holds the runner's current chain; any earlier chain is cancelled
                // first so only the new one stays attached to taskRunner.
                Task previousTask = taskRunner.progressDialog;
                if (previousTask != null) {
                    previousTask.cancel();
                }
                // The step id is the task id as a string. The apply-phase listener is added to the
                // chain right after the permission and apply steps, before the later steps are
                // appended.
                StepChain chain = StepRegistry.createStep(String.valueOf(taskRunner.taskInfo.getId()), taskRunner.taskInfo)
                        .then(new PermissionCheckAction()).then(new CpaTaskApplyAction());
                chain.addStepListener(new TaskApplyCallback(taskRunner));
                Task task = chain.then(new AppInstallAction()).then(new AppRunningTaskAction())
                        .then(new AppRunningCaptureConnectionAction(taskRunner.submitHelper))
                        .then(new CpaSubmitStep()).task;
                TaskStepListener progressListener = new TaskStepListener(taskRunner);
                task.callbacks.add(progressListener);
                taskRunner.progressDialog = task;
                // Each chain listens on its own topic with its own handler, and the subscription
                // is bound to taskRunner, not to the activity.
                BusHolder.DEFAULT_BUS.subscribe("TASK_STATE", String.class, new ActionClickHandler(taskRunner))
                        .bindTo(taskRunner);
            }
        } else if (taskRunner.taskInfo.getInitialSteps() == 2) {
            if (taskRunner.taskInfo != null) {
                Task previousTask = taskRunner.progressDialog;
                if (previousTask != null) {
                    previousTask.cancel();
                }
                StepChain chain = StepRegistry.createStep(String.valueOf(taskRunner.taskInfo.getId()), taskRunner.taskInfo)
                        .then(new PermissionCheckAction()).then(new CpaTaskApplyAction());
                chain.addStepListener(new TaskApplyListener(taskRunner));
                Task task = chain.then(new CaptureConnectionAction(taskRunner.submitHelper))
                        .then(new CpaSubmitStep2()).task;
                SubmitStepListener progressListener = new SubmitStepListener(taskRunner);
                task.callbacks.add(progressListener);
                taskRunner.progressDialog = task;
                BusHolder.DEFAULT_BUS.subscribe("TASK_CODE_STATE", String.class, new SubmitClickHandler(taskRunner))
                        .bindTo(taskRunner);
            }
        } else if (taskRunner.taskInfo.getInitialSteps() == 3 && taskRunner.currentValue.isEmpty()) {
            if (taskRunner.taskInfo != null) {
                Task previousTask = taskRunner.progressDialog;
                if (previousTask != null) {
                    previousTask.cancel();
                }
                StepChain chain = StepRegistry.createStep(String.valueOf(taskRunner.taskInfo.getId()), taskRunner.taskInfo)
                        .then(new PermissionCheckAction()).then(new CpaTaskApplyAction());
                chain.addStepListener(new TaskApplyResultListener(taskRunner));
                Task task = chain.then(new CaptureConnectionAction(taskRunner.submitHelper))
                        .then(new CpaSubmitStep2()).task;
                StepStatusListener progressListener = new StepStatusListener(taskRunner);
                task.callbacks.add(progressListener);
                taskRunner.progressDialog = task;
                BusHolder.DEFAULT_BUS.subscribe("TASK_LINK_STATE1", String.class, new ApplyTaskCallback(taskRunner))
                        .bindTo(taskRunner);
            }
        } else if (taskRunner.taskInfo.getInitialSteps() == 3 && !taskRunner.currentValue.isEmpty()
                && taskRunner.taskInfo != null) {
            Task previousTask = taskRunner.progressDialog;
            if (previousTask != null) {
                previousTask.cancel();
            }
            StepChain chain = StepRegistry.createStep(String.valueOf(taskRunner.taskInfo.getId()), taskRunner.taskInfo)
                    .then(new PermissionCheckAction()).then(new CpaTaskApplyAction());
            chain.addStepListener(new TaskApplyCallbackCompat(taskRunner));
            Task task = chain.then(new AppInstallWaitAction()).then(new AppRunningTaskAction())
                    .then(new AppRunningCaptureConnectionAction(taskRunner.submitHelper))
                    .then(new CpaSubmitStep()).task;
            StepStatusListenerCompat progressListener = new StepStatusListenerCompat(taskRunner);
            task.callbacks.add(progressListener);
            taskRunner.progressDialog = task;
            BusHolder.DEFAULT_BUS.subscribe("TASK_LINK_STATE2", String.class, new ResumeTaskCallback(taskRunner))
                    .bindTo(taskRunner);
        }

        //点击开始任务的按钮逻辑
        taskRunner.actionButton = (Button) findViewById(R.id.btnStart);
        //悬浮窗口
        int height = SystemInfo.getScreenHeight() * 3 / 4;
        final FloatingWindow listener = taskRunner.listener = new FloatingWindow(0, height, Gravity.TOP);
        View floatView = LayoutInflater
                .from(ActivityTracker.application)
                .inflate(R.layout.mc_layout_flaoting_window, null, false);
        // Attached to the activity returned by ActivityTracker.findBaseActivity and inflated from
        // the application context. Its text and image views become the runner's message and icon
        // views, and its cancel image triggers RetryClickListener.
        listener.attach(ActivityTracker.findBaseActivity(), floatView);
        taskRunner.messageView = (TextView) floatView.findViewById(R.id.tv);
        taskRunner.iconView = (ImageView) floatView.findViewById(R.id.image);
        floatView.findViewById(R.id.imageCancel).setOnClickListener(new RetryClickListener(taskRunner));

        backImg = findViewById(R.id.back_img);
        startButton = findViewById(R.id.btnStart);
        stepsContainer = findViewById(R.id.steps);
        identityContainer = findViewById(R.id.ll_task_submit);
        screenshotLayout = findViewById(R.id.ll_screenshot);
        screenshotContainer = findViewById(R.id.anll_screenshot);
        submitContainer = findViewById(R.id.ll_task_submit);
        priceText = findViewById(R.id.tv_sign_sum_price);
        signTipsLayout = findViewById(R.id.ll_sign_tips);
        lineTop = findViewById(R.id.line_top);

        //向提交数据添加保存任务数据
        submitData.task = taskInfo;
        // One empty slot per example screenshot in both lists; with three example images, each
        // list becomes ["", "", ""]. ScreenshotResultHandler then fills slots by index.
        for (int i = 0; i < submitData.task.getCpaTaskSubmitStepsImageUrls().size(); i++) {
            submitData.screenshotUrls.add("");
            submitData.identityUrls.add("");
        }

        // Registered after the padding, so activity results always find their slots already in
        // place.
        addListener(LifecycleEvent.ACTIVITY_RESULT, new ScreenshotResultHandler(this));

        backImg.setOnClickListener(this);
        startButton.setOnClickListener(this);
        final Boolean signTask = taskInfo.isSignInTask();
        final String showSignInTaskTotalPrice = taskInfo.getShowSignInTaskTotalPrice();
        final ArrayList<String> initialSteps = taskInfo.getCpaTaskInitialSteps();
        final ArrayList<String> customSteps = taskInfo.getCpaTaskCustomSteps();
        final ArrayList<String> supplementSteps = taskInfo.getCpaTaskSupplementSteps();
        final ArrayList<String> cpaTaskSubmitIdentities = taskInfo.getCpaTaskSubmitIdentities();
        submitIdentities = cpaTaskSubmitIdentities;
        final ArrayList<String> cpaTaskSubmitStepsImageUrls = taskInfo.getCpaTaskSubmitStepsImageUrls();
        submitImageUrls = cpaTaskSubmitStepsImageUrls;
        priceText.setText(showSignInTaskTotalPrice);
        priceText.setTextColor(ThemeStyleManager.Holder.instance.themeColor);
        if (signTask) {
            signTipsLayout.setVisibility(View.VISIBLE);
        } else {
            signTipsLayout.setVisibility(View.GONE);
        }
        // From here on, the bare name initialSteps is the local list of step JSON strings; the
        // type code is this.initialSteps.
        this.initialSteps = taskInfo.getInitialSteps();
        // Each initial step updates fileUrl, packageName and packageSize. The inner loop
        // overwrites stepDesc, so configures [A, B] show B. A parse failure or a missing configure
        // array is caught; stepDesc keeps its earlier value, and the view is still added.
        for (int i = 0; i < initialSteps.size(); i++) {
            final CpaStepView stepView = new CpaStepView(this);
            try {
                JSONObject stepsObj = new JSONObject(initialSteps.get(i));
                fileUrl = stepsObj.getString("FileUrl");
                packageName = stepsObj.getString("PackageName");
                packageSize = stepsObj.getString("PackageSize");
                JSONArray arrays = stepsObj.optJSONArray("CPATaskInitialStepCPAConfigures");
                for (int num = 0; num < arrays.length(); num++) {
                    final JSONObject array = arrays.optJSONObject(num);
                    String configureType = array.getString("ConfigureType");
                    String configureValue = array.getString("ConfigureValue");
                    stepDesc = configureValue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stepView.setStepDesc(stepDesc);
            stepsContainer.addView(stepView);
            // Runs in the same pass as step 0, so the first view gets step 0's URL, size and
            // package. Its top connector line is hidden because nothing sits above it.
            if (i == 0) {
                firstStepView = stepView;
                stepView.setLineTopVisibility(View.INVISIBLE);

                if (this.initialSteps == 1) {
                    firstStepView.updateOpenState(this.initialSteps, fileUrl, packageSize, packageName);
                } else if (this.initialSteps == 2) {
                    firstStepView.setQrCodeLayoutVisibility(fileUrl);
                } else if (this.initialSteps == 3) {
                    firstStepView.updateOpenState(this.initialSteps, fileUrl, packageSize, packageName);
                }

            }
        }
        // Custom steps are numbered from 0. A keyword appears only when there are no images and
        // the keyword is non-empty; images appear only when there is no keyword. With both or
        // neither, only the description shows. A step that fails to parse is left out.
        for (int i = 0; i < customSteps.size(); i++) {
            final CpaStepView stepView = new CpaStepView(this);
            try {
                JSONObject stepsObj = new JSONObject(customSteps.get(i));

                stepView.setCustomStepName(i);
                String content = stepsObj.getString("StepContent");
                String keyword = stepsObj.getString("Keyword");
                JSONArray imageUrls = stepsObj.optJSONArray("ImageUrls");
                stepView.setStepDesc(content);
                if (imageUrls.length() == 0 && !keyword.isEmpty()) {
                    stepView.setKeyword(keyword);
                } else if (imageUrls.length() > 0 && keyword.isEmpty()) {
                    stepView.setPictureLayoutVisibility(imageUrls);
                }
                // The last custom step closes the bottom line only when there are no supplement
                // steps to follow it.
                if (supplementSteps.isEmpty() && i == customSteps.size() - 1) {
                    stepView.setLineBottomVisibility(View.INVISIBLE);
                }
                stepsContainer.addView(stepView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Supplement steps are numbered after the custom ones: with 3 custom steps, the
        // supplements become 3, 4, and so on. The last one closes the bottom line.
        if (taskInfo.isSupplementStep() && !supplementSteps.isEmpty()) {
            for (int i = 0; i < supplementSteps.size(); i++) {
                final CpaStepView stepView = new CpaStepView(this);
                try {
                    JSONObject stepsObj = new JSONObject(supplementSteps.get(i));

                    stepView.setCustomStepName(customSteps.size() + i);
                    String content = stepsObj.getString("StepContent");
                    JSONArray imageUrls = stepsObj.optJSONArray("ImageUrls");
                    stepView.setStepDesc(content);
                    if (imageUrls.length() > 0) {
                        stepView.setPictureLayoutVisibility(imageUrls);
                    }
                    if (i == supplementSteps.size() - 1) {
                        stepView.setLineBottomVisibility(View.INVISIBLE);
                    }
                    stepsContainer.addView(stepView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each identity row takes its type, value and hint from JSON, and the first row hides its
        // top line. The last row hides its bottom line only when no screenshot section follows it.
        if (taskInfo.isSubmitIdentity() && !submitIdentities.isEmpty()) {
            for (int i = 0; i < submitIdentities.size(); i++) {
                IdentityItemView identityItemView = new IdentityItemView(this);
                try {
                    JSONObject identityObj = new JSONObject(submitIdentities.get(i));
                    int identityType = identityObj.getInt("IdentityType");
                    String identityNum = identityObj.getString("IdentityValue");
                    String tipsText = identityObj.getString("Tips");


                    identityItemView.setIdentity(identityType, identityNum);
                    identityItemView.setHint(tipsText);
                    if (i == 0) {
                        identityItemView.setLineTopVisibility(View.INVISIBLE);
                    }

                    if (!taskInfo.isSubmitScreenshot() && i == submitIdentities.size() - 1) {
                        identityItemView.setLineBottomVisibility(View.INVISIBLE);
                    }


                    identityContainer.addView(identityItemView);
                    // Rows of type 1, 2 and 3 are kept and start with their input disabled;
                    // onResume turns the input on once the task is ready.
                    if (identityType == 1) {
                        identityView1 = identityItemView;
                        identityItemView.findViewById(R.id.et_step).setEnabled(false);
                    } else if (identityType == 2) {
                        identityView2 = identityItemView;
                        identityItemView.findViewById(R.id.et_step).setEnabled(false);
                    } else if (identityType == 3) {
                        identityView3 = identityItemView;
                        identityItemView.findViewById(R.id.et_step).setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!taskInfo.isSubmitScreenshot()) {
            screenshotLayout.setVisibility(View.GONE);
        } else {
            screenshotLayout.setVisibility(View.VISIBLE);
            if (submitImageUrls != null) {
                // One item per example URL. Index i links the example viewer and the capture click
                // to slot i of submitData. Each item listens on "CPA_SCREENSHOT_SHOW" with a
                // subscription bound to the activity, which onDestroy unregisters.
                for (int i = 0; i < submitImageUrls.size(); i++) {
                    final ScreenshotItemView itemView = new ScreenshotItemView(this);
                    try {
                        itemView.setExample(submitImageUrls.get(i));
                        itemView.exampleImage.setOnClickListener(new ScreenshotExampleListener(itemView, taskInfo, i));
                        itemView.setScreenshotClick(i);
                        BusHolder.DEFAULT_BUS.subscribe("CPA_SCREENSHOT_SHOW", Boolean.valueOf(""), new Callback() {
                            @Override
                            public void onEvent(Object object) {
                                // false uses INVISIBLE, not GONE, so the capture image keeps its
                                // space and the grid does not reflow.
                                if ((boolean) object) {
                                    itemView.screenshotImage.setVisibility(View.VISIBLE);
                                } else {
                                    itemView.screenshotImage.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).bindTo(this);

                        screenshotContainer.addView(itemView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The screenshot section's top line is hidden when no identity rows sit above it.
                if (!taskInfo.isSubmitIdentity() || submitIdentities.isEmpty()) {
                    lineTop.setVisibility(View.INVISIBLE);
                }
            } else {
                screenshotLayout.setVisibility(View.GONE);
            }
        }

        // With neither identities nor screenshots to submit, the whole submit area is hidden, even
        // if it was set visible above.
        if (!taskInfo.isSubmitScreenshot() && !taskInfo.isSubmitIdentity()) {
            submitContainer.setVisibility(View.GONE);
            screenshotLayout.setVisibility(View.GONE);
            screenshotContainer.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().load(taskInfo.getTaskIcon(), (ImageView) findViewById(R.id.iv_icon));
        ((TextView) findViewById(R.id.tv_title)).setText(taskInfo.getTaskName());
        ((TextView) findViewById(R.id.tv_price)).setText(taskInfo.getPriceDes());
        ((TextView) findViewById(R.id.tv_price)).setTextColor(ThemeStyleManager.Holder.instance.themeColor);

        // Html.fromHtml with flags exists only from API 24 (N). Before that, the regex removes
        // every tag except opening tags that begin with br, strong or span. Closing tags are
        // removed because they begin with "</". For example, "<p>Hi <strong>x</strong></p>"
        // becomes "Hi <strong>x".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            TextView taskDesc = findViewById(R.id.tv_task_desc);
            String taskIntroduce = taskInfo.getTaskIntroduce();
            Pattern pattern = Pattern.compile("(?!<(br|strong|span).*?>)<.*?>", Pattern.CASE_INSENSITIVE);
            String textWithoutHtmlTags = pattern.matcher(taskIntroduce).replaceAll("").trim();

            taskDesc.setText(Html.fromHtml(textWithoutHtmlTags));
        } else {
            ((TextView) findViewById(R.id.tv_task_desc)).setText(Html.fromHtml(taskInfo.getTaskIntroduce(), Html.FROM_HTML_MODE_COMPACT + Html.FROM_HTML_MODE_LEGACY + Html.FROM_HTML_MODE_LEGACY));
        }


        startButton.setBackground(ApkUtils.createBackground(this, ThemeStyleManager.Holder.instance.themeColor, 5));

        // For an underway task, the button reads "submit info" when screenshots are required and
        // the current step is past the run-app stage, and "continue task" otherwise.
        if (taskInfo.isUnderway()) {
            startButton.setText((taskInfo.isSubmitScreenshot() && taskInfo.getCurrentStep() > TaskStage.runApp.value) ? "提交信息" : "继续任务");
            BusHolder.DEFAULT_BUS.publish("PROGRESS_BAR_STATE", "1");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the bus subscriptions bound to the activity, such as those of the screenshot
        // items. It returns before the shared step-view handler when there is no task.
        super.onDestroy();

        BusHolder.DEFAULT_BUS.unregister(this);
        if (taskInfo == null) {
            return;
        }
        // messageHandler is reached through the class, so it is shared by all step views; passing
        // null removes every pending callback and message on it.
        CpaStepView.messageHandler.removeCallbacksAndMessages(null);

        // Skipped after the dialog's release path, which already called releaseTask.
        if (!released) taskRunner.releaseTask();
    }

    /**
     * 将布尔值通过广播的方式传递，广播true时拍摄控件可见，广播false时拍摄控件不可见
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each text field stays null when its identity row does not exist, which is why every
        // enable or disable call below is guarded.
        EditText text1 = null;
        if (identityView1 != null) {
            text1 = identityView1.findViewById(R.id.et_step);
        }
        EditText text2 = null;
        if (identityView2 != null) {
            text2 = identityView2.findViewById(R.id.et_step);
        }
        EditText text3 = null;
        if (identityView3 != null) {
            text3 = identityView3.findViewById(R.id.et_step);
        }
        // Type 1 uses the screenshot-ready rule, or current step at least 5, and publishes at once
        // on the calling thread.
        if (initialSteps == 1) {
            if (taskRunner.isScreenshotStepReady() || taskInfo.getCurrentStep() >= 5) {
                BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", true);

                if (text1 != null) {
                    text1.setEnabled(true);
                }
                if (text2 != null) {
                    text2.setEnabled(true);
                }
                if (text3 != null) {
                    text3.setEnabled(true);
                }
            } else {
                BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", false);
                if (text1 != null) {
                    text1.setEnabled(false);
                }
                if (text2 != null) {
                    text2.setEnabled(false);
                }
                if (text3 != null) {
                    text3.setEnabled(false);
                }
            }
        }
        // Types 2 and 3 publish from a new java.util.Timer thread, after 2000 ms when ready and
        // after 1000 ms when not, while the inputs are switched at once. Example: type 2 at
        // current step 2 takes the ready branch even if the identity step is not ready.
        if (initialSteps == 2) {
            if (taskRunner.isIdentityStepReady() || taskInfo.getCurrentStep() >= 2) {
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        if (taskInfo.isSubmitScreenshot() || taskInfo.isSubmitIdentity()) {
                            // The reminder toast appears only when the task asks for screenshots
                            // or identities.
                            ToastHelper.Holder.instance.show("请提交信息", 0);
                        }
                        BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", true);
                    }
                }, 2000);
                if (text1 != null) {
                    text1.setEnabled(true);
                }
                if (text2 != null) {
                    text2.setEnabled(true);
                }
                if (text3 != null) {
                    text3.setEnabled(true);
                }
            } else {

                new Timer().schedule(new TimerTask() {
                    public void run() {
                        BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", false);
                    }
                }, 1000);
                if (text1 != null) {
                    text1.setEnabled(false);
                }
                if (text2 != null) {
                    text2.setEnabled(false);
                }
                if (text3 != null) {
                    text3.setEnabled(false);
                }
            }
        }
        if (initialSteps == 3) {
            // This is taskRunner.currentValue, filled in onCreate from the first initial step, the
            // same value that chose the chain. An empty value selects the link-task rules (identity ready
            // or step >= 2). Otherwise the app rules apply (screenshot ready or step >= 5).
            if (taskRunner.currentValue.isEmpty()) {
                if (taskRunner.isIdentityStepReady() || taskInfo.getCurrentStep() >= 2) {
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            if (taskInfo.isSubmitScreenshot() || taskInfo.isSubmitIdentity()) {
                                ToastHelper.Holder.instance.show("请提交信息", 0);
                            }
                            BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", true);
                        }
                    }, 2000);
                    if (text1 != null) {
                        text1.setEnabled(true);
                    }
                    if (text2 != null) {
                        text2.setEnabled(true);
                    }
                    if (text3 != null) {
                        text3.setEnabled(true);
                    }
                } else {

                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", false);
                        }
                    }, 1000);
                    if (text1 != null) {
                        text1.setEnabled(false);
                    }
                    if (text2 != null) {
                        text2.setEnabled(false);
                    }
                    if (text3 != null) {
                        text3.setEnabled(false);
                    }
                }

            } else if (taskRunner.isScreenshotStepReady() || taskInfo.getCurrentStep() >= 5) {
                // In this app-type branch the timer shows the reminder toast without checking
                // whether any submission is required.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        ToastHelper.Holder.instance.show("请提交信息", 0);
                        BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", true);
                    }
                }, 2000);
                if (text1 != null) {
                    text1.setEnabled(true);
                }
                if (text2 != null) {
                    text2.setEnabled(true);
                }
                if (text3 != null) {
                    text3.setEnabled(true);
                }

            } else {

                // The not-ready case hides the capture images after one second and keeps the
                // identity inputs disabled.
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        BusHolder.DEFAULT_BUS.publish("CPA_SCREENSHOT_SHOW", false);
                    }
                }, 1000);
                if (text1 != null) {
                    text1.setEnabled(false);
                }
                if (text2 != null) {
                    text2.setEnabled(false);
                }
                if (text3 != null) {
                    text3.setEnabled(false);
                }
            }
        }
    }
}
