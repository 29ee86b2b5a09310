/*
 * Shows one sign-in task's detail screen and drives its step chain. onCreate reads the
 * SignTaskInfo passed as the "data" extra, fills the SignTaskController's state messages, and
 * builds a chain of permission, apply, install, app task, capture upload and complete steps when
 * InitialSteps is 1, or 3 with a package name. It then renders one SignDayView per day config and
 * updates the start button from download progress events. The start button either starts the chain
 * directly or first applies for the task over HTTP. Pressing back sends a release request and sets
 * taskReleased, which tells onDestroy not to queue a second release through ReleaseTaskStep.
 */
package com.yj.mcsdk.module.sign.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yj.mcsdk.R;
import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.sign.SignTaskInfo;

import app.overlay.http.DownloadFactory;
import app.overlay.ApplySignTaskCallback;
import app.overlay.ApplySignTaskPollCallback;
import app.overlay.RequestParamBuilder;
import app.flow.step.StepRegistry;
import app.flow.step.Task;
import app.overlay.http.JsonBody;
import app.overlay.http.HttpRequest;
import app.aso.task.ScreenshotSource;
import app.sign.task.ui.SignTaskController;
import app.sign.task.ui.SignTaskProgressListener;
import app.sign.task.ui.SignTaskStatusListener;
import app.sign.task.flow.SignTaskApplyStep;
import app.sign.task.flow.AppTaskStep;
import app.sdk.core.module.sign.flow.step.CaptureUploadStep;
import app.sdk.core.module.sign.flow.step.CompleteTaskStep;
import app.sdk.core.module.sign.flow.step.PermissionStep;
import app.sdk.core.module.sign.flow.step.ReleaseTaskStep;
import app.sign.task.flow.AppInstallStep;
import app.sign.task.flow.TaskStateCodes;
import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;
import app.util2.EventBus;
import app.util2.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ScreenshotSource and is given to the capture upload step as the task record.
 */
public class SignTaskDetailActivity extends  EventActivity implements  View.OnClickListener, ScreenshotSource {

    public ImageView backImage;
    public ImageView signIconView;
    public TextView titleView;
    public TextView priceView;
    public TextView stepTwoView;
    public Button startButton;
    public LinearLayout expandLayout;
    public ViewGroup stepContainer;

    /**
     * Day number read from the current sign-in config; it stays 0 if that config fails to parse,
     * which makes every listed day render as a future day.
     */
    public int signDay;
    /**
     * Holds the step runner, state messages and action button that the step listeners work with.
     */
    public SignTaskController presenter = new SignTaskController();
    public SignTaskInfo signTaskInfo;


    /**
     * Set only by onBackPressed and read by onDestroy to choose between stopping the runner and
     * queuing a ReleaseTaskStep.
     */
    public boolean taskReleased = false;

    /**
     * 点击返回键采取放弃操作
     */
    @Override
    public void onBackPressed() {
        // The activity is finished before the release request is sent, so the response arrives
        // after the screen is gone and the listener ignores it.
        super.onBackPressed();
        // Set before onDestroy can run, so onDestroy skips its own release task and the task is
        // not released twice.
        taskReleased = true;
        RequestParamBuilder builder = RequestParamBuilder.getInstance();
        int taskId = signTaskInfo.getId();
        SDKManager.ApplySignTaskListener listener = new SDKManager.ApplySignTaskListener() {
            @Override
            public void onFinish(boolean success) {

            }
        };
        // 释放任务
        try {
            // Body is the builder's base params plus BusParam {"TaskId": id}, encoded as a whole
            // by encodeParams; for id 42 BusParam is {"TaskId":42}.
            JSONObject params = builder.createBaseParams();
            JSONObject busParam = new JSONObject();
            busParam.put("TaskId", taskId);
            params.put("BusParam", busParam);
            String body = builder.encodeParams(params.toString());
            HttpRequest request = DownloadFactory.post("https://api.example/api/cpa/task/releasesignintask");
            request.body = new JsonBody(body);
            String appKey = builder.appKey;
            // The builder's appKey goes in the header as well as in the encoded body params.
            request.headers.add("appKey", appKey);
            request.execute(new ApplySignTaskPollCallback(builder, listener));
        } catch (Exception e) {
            // Any failure while building or sending the request reports false to the listener,
            // which does nothing with it.
            listener.onFinish(false);
            ToastHelper toast = ToastHelper.ToastHelperHolder.HELPER;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            // Routed through onBackPressed so the back icon also releases the task.
            onBackPressed();
        } else if (v == startButton) {
            // At progress 2 or more the apply request is skipped and the chain starts at once;
            // below that the task is applied for first.
            boolean exeDirectly = presenter.progress >= 2;
            if (exeDirectly) {
                // The runner is null unless onCreate built a chain, so a click then does nothing.
                if (presenter.stepRunner != null) {
                    presenter.stepRunner.start();
                }
            } else {
                RequestParamBuilder builder = RequestParamBuilder.getInstance();
                int taskId = signTaskInfo.getId();
                SDKManager.ApplySignTaskListener listener = new SDKManager.ApplySignTaskListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // The chain starts only when the apply callback reports success; otherwise
                        // the user is told the task is gone.
                        if (success) {
                            if (presenter.stepRunner != null) {
                                presenter.stepRunner.start();
                            }
                        } else {
                            ToastHelper.ToastHelperHolder.HELPER.show("任务已抢光，请申请其他任务", Toast.LENGTH_SHORT);
                        }
                    }
                };
                // 申请任务
                try {
                    JSONObject params = builder.createBaseParams();
                    JSONObject busParam = new JSONObject();
                    busParam.put("TaskId", taskId);
                    params.put("BusParam", busParam);
                    String body = builder.encodeParams(params.toString());
                    HttpRequest request = DownloadFactory.post("https://api.example/api/cpa/task/applysignintask");
                    request.body = new JsonBody(body);
                    String appKey = builder.appKey;
                    request.headers.add("appKey", appKey);
                    request.execute(new ApplySignTaskCallback(builder, listener));
                } catch (Exception e) {
                    // Exceptions while building the request count as a failed apply, so the "task
                    // gone" toast still appears.
                    listener.onFinish(false);
                    ToastHelper toast = ToastHelper.ToastHelperHolder.HELPER;
                }
            }
        } else if (v == expandLayout) {
            // 展开
            stepContainer.removeAllViews();
            // Re-renders the days like onCreate, except that past days keep their content frame
            // visible. With signDay 3 and days 1 to 5, days 1 and 2 show background and content,
            // day 3 is underway, and days 4 and 5 get the unsigned icon and line.
            ArrayList<String> cpaTaskSingInConfigs = signTaskInfo.getCpaTaskSingInConfigs();
            for (int i = 0; i < cpaTaskSingInConfigs.size(); i++) {
                SignDayView dayView = new SignDayView(SignTaskDetailActivity.this);
                try {
                    // A malformed entry throws here and is skipped, so it produces no row.
                    JSONObject json = new JSONObject(cpaTaskSingInConfigs.get(i));
                    int signInDay = json.getInt("SingInDay");
                    String showReward = json.getString("ShowReward");
                    //设置第几天签到
                    dayView.setStepContent(signInDay);
                    //设置价格
                    dayView.setPrice(showReward);
                    if (signDay == signInDay) {
                        dayView.showUnderwayState();
                    }
                    if (signDay < signInDay) {
                        dayView.dayIcon.setImageResource(R.drawable.no_sign_icon);
                        dayView.lineView.setImageResource(R.drawable.no_sign_line);
                    } else if (signDay == signInDay) {
                        dayView.setBackgroundVisibility(View.GONE);
                    } else {
                        dayView.setBackgroundVisibility(View.VISIBLE);
                    }
                    // Uses the index, so if the last entry fails to parse, the row before it keeps
                    // its bottom line.
                    if (i == cpaTaskSingInConfigs.size() - 1) {
                        //如果是最后一条数据，就将最下面的线设置为隐藏状态。
                        dayView.setLineBottomVisibility(View.GONE);
                    }
                    stepContainer.addView(dayView);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the inflated views pick it up; if setTheme
        // throws, the default theme stays.
        ThemeStyleManager manager = ThemeStyleManager.Holder.INSTANCE;
        try {
            setTheme(manager.themeRes);
        } catch (Exception e) {
            //do nothing
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The "data" extra must hold a SignTaskInfo; the setup below reads from it without further
        // checks.
        SignTaskInfo signTaskInfo = (SignTaskInfo) intent.getSerializableExtra("data");
        this.signTaskInfo = signTaskInfo;

        setContentView(R.layout.mc_activity_sign_task_detail);

        // 初始化任务流程及各状态的提示文字
        presenter.activity = this;
        presenter.taskInfo = signTaskInfo;
        presenter.taskRecord = this;
        // Maps each state code to the text shown for it; empty strings give that state no text,
        // and the "%s" entries are templates rather than fixed text.
        presenter.stateMessages.put(TaskStateCodes.ERROR, "");
        presenter.stateMessages.put(TaskStateCodes.REQUEST_USAGE, "正在申请应用查看使用情况权限");
        presenter.stateMessages.put(TaskStateCodes.REQUEST_USAGE_SUCCESS, "申请应用查看使用情况权限成功");
        presenter.stateMessages.put(TaskStateCodes.REQUEST_FLOATING, "正在申请悬浮窗权限");
        presenter.stateMessages.put(TaskStateCodes.REQUEST_FLOATING_SUCCESS, "申请悬浮窗权限成功");
        presenter.stateMessages.put(TaskStateCodes.REQUEST_EXTERNAL_STORAGE, "正在申请读写外存储权限");
        presenter.stateMessages.put(TaskStateCodes.REQUEST_EXTERNAL_STORAGE_SUCCESS, "申请读写外存储权限成功");
        presenter.stateMessages.put(TaskStateCodes.APPLY_TASK, "任务申请中......");
        presenter.stateMessages.put(TaskStateCodes.APPLY_TASK_SUCCESS, "申请任务成功");
        presenter.stateMessages.put(TaskStateCodes.PUSH_TASK_STATE_FAILURE, "");
        presenter.stateMessages.put(TaskStateCodes.CHECK_TARGET_APP_RUNNING_CONDITION,
                String.format("", presenter.taskInfo.getTaskName()));
        presenter.stateMessages.put(TaskStateCodes.TARGET_APP_IS_RUNNING,
                String.format("%s已经打开", presenter.taskInfo.getTaskName()));
        presenter.stateMessages.put(TaskStateCodes.START_PUSH_APP_RUNNING_STEP, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_APP_RUNNING_STEP_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.COUNT_APP_RUNNING_TIME, "%s");
        presenter.stateMessages.put(TaskStateCodes.APP_RUNNING_COMPLETE, "运行任务已完成");
        presenter.stateMessages.put(TaskStateCodes.CHECK_APP_STORE_INSTALL_CONDITION, "正在检查应用商城是否安装");
        presenter.stateMessages.put(TaskStateCodes.DOWNLOAD_APP_STORE, "开始下载应用商城");
        presenter.stateMessages.put(TaskStateCodes.DOWNLOAD_APP_STORE_SUCCESS, "应用商城下载成功");
        presenter.stateMessages.put(TaskStateCodes.START_INSTALL_APP_STORE, "正在安装应用商城");
        presenter.stateMessages.put(TaskStateCodes.INSTALL_APP_STORE_SUCCESS, "已经安装应用商城");
        presenter.stateMessages.put(TaskStateCodes.CHECK_APP_STORE_RUNNING_CONDITION, "正在检查应用商城的运行状况");
        presenter.stateMessages.put(TaskStateCodes.LAUNCH_APP_STORE, "正在打开应用商城");
        presenter.stateMessages.put(TaskStateCodes.APP_STORE_RUNNING, "已经进入应用商城");
        presenter.stateMessages.put(TaskStateCodes.START_PUSH_APP_STORE_RUNNING, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_APP_STORE_RUNNING_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.CHECK_TARGET_APP_INSTALL_CONDITION, "");
        presenter.stateMessages.put(TaskStateCodes.TARGET_APP_INSTALLED,
                String.format("%s已安装成功", presenter.taskInfo.getTaskName()));
        presenter.stateMessages.put(TaskStateCodes.START_PUSH_TARGET_APP_DOWNLOAD_STEP, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.START_PUSH_TARGET_APP_INSTALLED, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_TARGET_APP_INSTALLED_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.UNINSTALL_TARGET_APP, "正在卸载已经存在的任务软件");
        presenter.stateMessages.put(TaskStateCodes.UNINSTALL_TARGET_APP_SUCCESS, "卸载完成, 点击继续");
        presenter.stateMessages.put(TaskStateCodes.ENABLE_UPLOAD_CAPTURE, "正在准备截图上传");
        presenter.stateMessages.put(TaskStateCodes.DISABLE_UPLOAD_CAPTURE, "截图数量不足");
        presenter.stateMessages.put(TaskStateCodes.COMPRESS_CAPTURE, "");
        presenter.stateMessages.put(TaskStateCodes.COMPRESS_CAPTURE_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.COMPRESS_CAPTURE_FAILURE, "截图压缩失败，请检查图片");
        presenter.stateMessages.put(TaskStateCodes.START_PUSH_CAPTURE_STEP, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_CAPTURE_STEP_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_CAPTURE_STEP_FAILURE, "");
        presenter.stateMessages.put(TaskStateCodes.UPLOAD_CAPTURE_SUCCESS, "%s");
        presenter.stateMessages.put(TaskStateCodes.UPLOAD_CAPTURE_FAILURE, "%s");
        presenter.stateMessages.put(TaskStateCodes.START_PUSH_COMPLETE, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_COMPLETE_SUCCESS, "");
        presenter.stateMessages.put(TaskStateCodes.PUSH_COMPLETE_FAILURE, "更新任务状态失败,任务停止");
        presenter.stateMessages.put(TaskStateCodes.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE, "");
        // InitialSteps 1 gets a status listener and 3 (with a non-empty package name) a progress
        // listener; both chains have the same order, and any other value leaves stepRunner null.
        if (presenter.taskInfo.getInitialSteps() == 1) {
            SignTaskInfo info = presenter.taskInfo;
            if (info != null) {
                // The chain is registered under the task id as a string, the key onDestroy passes
                // to StepRegistry.release.
                Task task = StepRegistry.createStep(String.valueOf(info.getId()), presenter.taskInfo)
                        .addStep(new PermissionStep())
                        .addStep(new SignTaskApplyStep())
                        .addStep(new AppInstallStep())
                        .addStep(new AppTaskStep())
                        .addStep(new CaptureUploadStep(presenter.taskRecord))
                        .addStep(new CompleteTaskStep())
                        .task;
                SignTaskStatusListener statusListener = new SignTaskStatusListener(presenter);
                task.listeners.add(statusListener);
                presenter.stepRunner = task;
            }
        } else if (presenter.taskInfo.getInitialSteps() == 3
                && !presenter.taskInfo.getSignInApkPackageName().isEmpty()) {
            SignTaskInfo info = presenter.taskInfo;
            if (info != null) {
                Task task = StepRegistry.createStep(String.valueOf(info.getId()), presenter.taskInfo)
                        .addStep(new PermissionStep())
                        .addStep(new SignTaskApplyStep())
                        .addStep(new AppInstallStep())
                        .addStep(new AppTaskStep())
                        .addStep(new CaptureUploadStep(presenter.taskRecord))
                        .addStep(new CompleteTaskStep())
                        .task;
                SignTaskProgressListener progressListener = new SignTaskProgressListener(presenter);
                task.listeners.add(progressListener);
                presenter.stepRunner = task;
            }
        }
        // Same view as startButton, so the controller's listeners and this activity share one
        // button.
        presenter.actionButton = findViewById(R.id.btnStart);

        backImage = findViewById(R.id.back_img);
        signIconView = findViewById(R.id.iv_sign_icon);
        titleView = findViewById(R.id.tv_title);
        priceView = findViewById(R.id.tv_sign_price);
        stepTwoView = findViewById(R.id.tv_sign_step2);
        startButton = findViewById(R.id.btnStart);
        expandLayout = findViewById(R.id.ll_expand);
        stepContainer = findViewById(R.id.ll_step);

        backImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
        expandLayout.setOnClickListener(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.load(signTaskInfo.getTaskIcon(), signIconView);
        titleView.setText(signTaskInfo.getTaskName());

        // The start button's background is built in the theme colour, matching the price text and
        // underway labels.
        Drawable background = ApkUtils.createBackground(this, ThemeStyleManager.Holder.INSTANCE.themeColor, 5);
        startButton.setBackground(background);

        try {
            // Parses the current day's config; if it fails, signDay and the price and content
            // texts keep their previous values.
            JSONObject json = new JSONObject(signTaskInfo.getCurrentSignInConfig());
            //第几天签到
            signDay = json.getInt("SingInDay");
            //返现金额
            String showReward = json.getString("ShowReward");
            //签到时间
            int taskTimes = json.getInt("TaskTimes");
            //签到内容
            String taskContent = json.getString("TaskContent");

            //设置返现金额
            priceView.setText("+" + showReward);
            priceView.setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
            stepTwoView.setText(taskContent);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // First render of the day list; unlike the expand handler, past days hide their content
        // frame.
        ArrayList<String> cpaTaskSingInConfigs = signTaskInfo.getCpaTaskSingInConfigs();
        for (int i = 0; i < cpaTaskSingInConfigs.size(); i++) {
            SignDayView dayView = new SignDayView(SignTaskDetailActivity.this);
            try {
                JSONObject json = new JSONObject(cpaTaskSingInConfigs.get(i));
                int signInDay = json.getInt("SingInDay");
                String showReward = json.getString("ShowReward");
                //设置第几天签到
                dayView.setStepContent(signInDay);
                //设置价格
                dayView.setPrice(showReward);
                // With signDay 1 there are no past days to reveal, so expand is hidden; this runs
                // inside the loop, so it only happens when at least one entry parses.
                if (signDay == 1) {
                    //如果用户还是第一天，则不可以展开
                    expandLayout.setVisibility(View.GONE);
                }

                if (signDay == signInDay) {
                    dayView.showUnderwayState();
                }
                if (signDay < signInDay) {
                    dayView.dayIcon.setImageResource(R.drawable.no_sign_icon);
                    dayView.lineView.setImageResource(R.drawable.no_sign_line);
                } else if (signDay == signInDay) {
                    //当签到的天数等于本次的时候，隐藏背景线
                    dayView.setBackgroundVisibility(View.GONE);
                } else {
                    // Past days show only the label and background line here; tapping expand
                    // brings their content back.
                    dayView.setLinearLayoutVisibility(View.GONE);
                    dayView.setBackgroundVisibility(View.VISIBLE);
                }
                if (i == cpaTaskSingInConfigs.size() - 1) {
                    //如果是最后一条数据，就将最下面的线设置为隐藏状态。
                    dayView.setLineBottomVisibility(View.GONE);
                }
                stepContainer.addView(dayView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> keyValue = new HashMap<>();
        // Listens for download progress published under "SIGN_UPDATE_PROGRESS_BAR" and reflects it
        // on the start button.
        EventBus.BusHolder.DEFAULT_BUS.subscribe("SIGN_UPDATE_PROGRESS_BAR", keyValue, new EventBus.Callback() {
            @Override
            public void onEvent(Object value) {
                // The event value must be a HashMap whose "downloaded" entry, if present, is a
                // numeric string.
                HashMap result = (HashMap) value;
                String downloaded = (String) result.get("downloaded");
                // Strips ASCII letters from the package size so "35.6MB" becomes "35.6"; the
                // remainder must parse as a number.
                String regEx = "[a-zA-z]";
                Pattern pat = Pattern.compile(regEx);
                Matcher mat = pat.matcher(SignTaskDetailActivity.this.signTaskInfo.getPackageSize());
                String packageSize = mat.replaceAll("");
                packageSize = packageSize.trim();
                if (downloaded != null) {

                    // 更新下载进度
                    if (Double.valueOf(downloaded) < Double.valueOf(packageSize)) {
                        startButton.setText("应用下载中 " + downloaded + "M/" + packageSize + "M");
                    } else {
                        startButton.setText("应用下载完成");
                    }

                }

            }
        }).unregister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a back press the server release was already sent, so only the registry entry is
        // dropped and the chain stopped.
        if (taskReleased) {
            if (presenter.stepRunner != null) {
                StepRegistry.release(presenter.stepRunner.config.key);
                presenter.stepRunner.stop();
            }
            return;
        }
        // For any other exit the chain's registry key is freed first, then a separate one-step
        // task keyed "DEFAULT_TASK_RELEASE" with the task id releases the task.
        if (presenter.stepRunner != null) {
            StepRegistry.release(presenter.stepRunner.config.key);
        }
        StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(presenter.taskInfo.getId()))
                .addStep(new ReleaseTaskStep())
                .task
                .start();
        // The chain is stopped after the release task starts, in both paths.
        if (presenter.stepRunner != null) {
            presenter.stepRunner.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Gives the capture upload step, which receives this activity as its screenshot source, null
     * rather than a list of paths.
     */
    @Override
    public List<String> getScreenshotPaths() {
        return null;
    }
}
