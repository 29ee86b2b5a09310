/*
 * Drives one task's step screen: it loads an AsoTaskInfo from the "data" extra, lists its steps,
 * shows up to three example screenshots with matching upload slots, and wires numbered buttons
 * that report progress. Picking an image runs startImagePicker with the slot index as request
 * code, and onActivityResult stores the path in a shared ScreenshotUploader. Button 7 uploads the
 * chosen screenshots; the others submit their step with the uploader's URL list, and a success
 * updates currentStep, which the progress text and the back-press prompt read. onDestroy stops the
 * flow registered under the task id.
 */
package com.yj.mcsdk.module.aso.list.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import app.util.StringUtils;
import app.overlay.RequestParamBuilder;
import app.dialog.ConfirmClickListener;
import app.dialog.NoticeDialog;
import app.dialog.NoticeDismissListener;
import app.dialog.WaitingDialog;
import app.flow.step.StepRegistry;
import app.flow.step.Task;
import app.aso.task.dialog.ActivityDismissListener;
import app.aso.task.dialog.DialogDismissAction;
import app.aso.task.dialog.ScreenshotUploader;
import app.aso.task.ImageViewerStep;
import app.util2.LogHelper;
import app.util2.ToastHelper;
import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;

import java.util.ArrayList;

public class AsoTaskBoostTestActivity extends EventActivity implements View.OnClickListener {

    public TextView curStepText;

    public ViewGroup stepsContainer;

    public StepView currentStepView;

    public AsoTaskInfo taskInfo;

    /**
     * Last reported step; it starts from the task's stored step, is shown by updateStepText and,
     * once above 1, makes a back press ask before leaving.
     */
    public int currentStep = -1;

    /**
     * Upload slot views in screenshot order, so a list index equals the request code the image
     * picker uses for that slot.
     */
    public ArrayList<ImageView> uploadViews = new ArrayList<>();

    public WaitingDialog uploadDialog;

    /**
     * Shared between picking and uploading: onActivityResult fills its screenshotPaths, the step-7
     * button sends them, and every other step report passes its uploadedUrls.
     */
    public ScreenshotUploader screenshotUploader = new ScreenshotUploader();

    public ArrayList<Button> stepButtons = new ArrayList<>();

    public ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        taskInfo = (AsoTaskInfo) getIntent().getSerializableExtra("data");
        LogHelper.logWarning(LogHelper.tag, taskInfo.toString());

        setContentView(R.layout.mc_activity_task_boost_test);

        backImage = findViewById(R.id.back_img);
        curStepText = findViewById(R.id.curStep);
        stepsContainer = findViewById(R.id.steps);
        currentStep = taskInfo.getCurrentStep();
        // 任务锁定时间
        TextView lockTime = findViewById(R.id.lock_time);
        lockTime.setText(taskInfo.getTaskLockingTime() / 60 + "分钟");

        // Initialised from the task before any slot or step button can use it.
        screenshotUploader.init(taskInfo);

        // Ten buttons get ids from "step" plus sid ("_1", then "0" to "8") and carry tag i - 1: i
        // = 0 gives "step_1" with tag -1, i = 3 gives "step2" with tag 2. The tag is the step
        // number a click reports.
        for (int i = 0; i < 10; i++) {
            String sid = "_1";
            if (i > 0) {
                sid = "" + (i - 1);
            }

            Button stepBtn = findViewById(getResources().getIdentifier(StringUtils.append("step", sid), "id", getPackageName()));
            stepBtn.setTag(i - 1);
            stepButtons.add(stepBtn);

            stepBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int step = (int) v.getTag();

                    // Tag 7 uploads screenshots instead of sending a plain report, and only for
                    // tasks that need screenshots.
                    if (step == 7) {
                        if (taskInfo.isScreenshot()) {
                            // 所有截图都已选择才允许上传
                            boolean allReady = true;
                            // Upload starts only when every slot has a path; an empty entry marks
                            // a slot not yet picked.
                            for (int j = 0; j < screenshotUploader.screenshotPaths.size(); j++) {
                                if (TextUtils.isEmpty(screenshotUploader.screenshotPaths.get(j))) {
                                    allReady = false;
                                    break;
                                }
                            }
                            if (!allReady) {
                                ToastHelper.instance.showToast("上传截图数量不够，请重新选择", Toast.LENGTH_SHORT);
                                return;
                            }

                            WaitingDialog dialog = WaitingDialog.builder(AsoTaskBoostTestActivity.this);
                            dialog.messageText.setText("上传中，请稍候...");
                            dialog.messageText.setVisibility(View.VISIBLE);
                            uploadDialog = dialog;
                            dialog.setOnDismissListener(new ActivityDismissListener(AsoTaskBoostTestActivity.this));
                            uploadDialog.show();
                            DialogDismissAction action = new DialogDismissAction(AsoTaskBoostTestActivity.this);
                            // Earlier upload results are blanked so nothing from a previous run
                            // remains when the upload restarts at index 0.
                            for (int j = 0; j < screenshotUploader.uploadedUrls.size(); j++) {
                                screenshotUploader.uploadedUrls.set(j, "");
                            }
                            screenshotUploader.uploadScreenshot(0, action);
                        } else {
                            ToastHelper.instance.showToast("无需上传截图", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Every other tag, -1 included, is reported with the current uploadedUrls;
                        // currentStep moves to that tag only on success.
                        RequestParamBuilder.getInstance().submitStep(taskInfo.getId(), step, screenshotUploader.uploadedUrls, new RequestParamBuilder.TaskCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    ToastHelper.instance.showToast("上报步骤成功", Toast.LENGTH_SHORT);
                                    // Tag 8 is the final step and also opens the completion
                                    // dialog.
                                    if (step == 8) {
                                        // 任务完成
                                        NoticeDialog dlg = NoticeDialog.builder(AsoTaskBoostTestActivity.this);
                                        dlg.setFlagImage(R.drawable.task_finish);
                                        dlg.titleText.setText("已完成");
                                        dlg.titleText.setVisibility(View.VISIBLE);
                                        dlg.descText.setText("任务审核时间: 3个工作日内\n请耐心等待");
                                        dlg.descText.setVisibility(View.VISIBLE);
                                        dlg.confirmButton.setText("继续赚钱");
                                        dlg.confirmButton.setOnClickListener(new ConfirmClickListener(dlg, null));
                                        NoticeDialog.NoticeListener listener = new NoticeDialog.NoticeListener() {};
                                        dlg.setOnDismissListener(new NoticeDismissListener(dlg, listener));
                                        dlg.show();
                                    }

                                    currentStep = step;
                                    updateStepText();
                                } else {
                                    ToastHelper.instance.showToast("上报步骤失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            });
        }

        // Three fixed slots pair iv_exampleN with iv_uploadN; slots beyond the task's sample count
        // are hidden, so with two samples the third pair disappears and uploadViews holds two
        // views.
        for (int i = 0; i < 3; i++) {
            ImageView example = findViewById(getResources().getIdentifier(StringUtils.append("iv_example").append(i + 1).toString(), "id", getPackageName()));
            ImageView upload = findViewById(getResources().getIdentifier(StringUtils.append("iv_upload", i + 1), "id", getPackageName()));

            if (i < taskInfo.getScreenshotSimples().size()) {
                ImageLoader.getInstance().load(taskInfo.getScreenshotSimples().get(i), example);

                final int finalIndex = i;
                example.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putSerializable("data", taskInfo);
                        data.putInt("index", finalIndex);
                        // Opening an example passes the whole task plus the tapped index through
                        // the step chain to the image viewer step.
                        StepRegistry.createStep("SCREENSHOT_EXAMPLE_PAGE", data).then(new ImageViewerStep()).head.executeTaskChain();
                    }
                });

                upload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpload(AsoTaskBoostTestActivity.this, finalIndex);
                    }
                });

                uploadViews.add(upload);
            } else {
                example.setVisibility(View.GONE);
                upload.setVisibility(View.GONE);
            }
        }

        ArrayList<String> steps;
        if (taskInfo.isScreenshot()) {
            steps = taskInfo.getScreenshotSteps();
        } else {
            steps = taskInfo.getOptimizationSteps();
        }
        // The first row hides its top connector and shows the keyword, and the last hides its
        // bottom connector; a one-step list gets only the first treatment because that branch
        // wins.
        for (int i = 0; i < steps.size(); i++) {
            StepView step = new StepView(this);
            step.setStepDesc(steps.get(i));
            stepsContainer.addView(step);

            if (i == 0) {
                // 第一步
                currentStepView = step;
                currentStepView.setLineTopVisibility(View.INVISIBLE); // 隐藏掉

                currentStepView.setKeyword(taskInfo.getKeyword());
            } else if (i == steps.size() - 1) {
                //最后一步
                step.setLineBottomVisibility(View.INVISIBLE);
            }
        }

        backImage.setOnClickListener(this);

        TextView copyKeywordText = findViewById(R.id.tv_copykeyword);
        copyKeywordText.setText(taskInfo.getKeyword());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the progress text each time the screen returns, for example after the image
        // picker.
        updateStepText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (taskInfo == null) {
            return;
        }

        // Stops any flow registered under the task id string and cancels a still-showing upload
        // dialog; the early return covers a missing task.
        Task flow = StepRegistry.registry.get(String.valueOf(taskInfo.getId()));
        if (flow != null) {
            flow.stop();
        }
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.cancel();
        }
    }

    public static void startUpload(AsoTaskBoostTestActivity that, int index) {
        that.startImagePicker(index);
    }

    public final void startImagePicker(int index) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // The slot index doubles as the request code, which onActivityResult uses to find the slot
        // again.
        startActivityForResult(i, index);
    }

    public final void updateStepText() {
        curStepText.setText(StringUtils.append("当前任务进度：").append(currentStep).toString());
    }

    @Override
    // 请求码一一对应 requestCode，状态，携带的数据
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Unknown request codes, cancelled picks and empty results are ignored; the preview loads
        // only when the uploader accepts the path.
        if (requestCode >= 0 && requestCode < uploadViews.size()) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                String path = ApkUtils.toPath(data.getData(), this);
                if (screenshotUploader.setScreenshotPath(requestCode, path)) {
                    ImageLoader.getInstance().load(data.getData()
                            .toString(), uploadViews.get(requestCode));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After step 1, leaving asks first: giving up reports step -1 with no URLs or callback and
        // then finishes the screen.
        if (currentStep > 1) {
            // 任务已开始, 询问是否放弃
            NoticeDialog dlg = NoticeDialog.builder(this);
            dlg.titleText.setText("退出提示");
            dlg.titleText.setVisibility(View.VISIBLE);
            dlg.descText.setText("退出将放弃当前正在进行的任务\n您确定要退出吗？");
            dlg.descText.setVisibility(View.VISIBLE);
            dlg.setCancelButton("放弃任务", new NoticeDialog.CancelCallback() {
                @Override
                public void onCancel() {
                    RequestParamBuilder.getInstance().submitStep(taskInfo.getId(), -1, null, null);
                    AsoTaskBoostTestActivity.this.finish();
                }
            });
            dlg.confirmButton.setText("继续任务");
            dlg.confirmButton.setOnClickListener(new ConfirmClickListener(dlg, null));
            dlg.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_upload1) {
            startImagePicker(1);
        } else if (v.getId() == R.id.iv_upload2) {
            startImagePicker(2);
        } else if (v.getId() == R.id.iv_upload3) {
            startImagePicker(3);
        } else if (v.getId() == R.id.back_img) {
            onBackPressed();
        }
    }
}
