/*
 * Shows the detail page for one task, runs its steps, and cleans up when the page closes. onCreate
 * reads an AsoTaskInfo from the intent and fills the TaskPageHolder with this activity, the task,
 * a status text for each AsoStepID, and a nine-step chain built through StepRegistry. It also
 * builds the step, comment and screenshot rows and attaches a floating window. The start button
 * runs the stored chain. Back press and onDestroy decide whether to run a separate
 * "DEFAULT_TASK_RELEASE" chain, using the released flag and the controller's step index. onResume
 * publishes "ASO_SCREENSHOT_SHOW" to the screenshot items.
 */
package com.yj.mcsdk.module.aso.list.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.lifecycle.LifecycleEvent;
import com.yj.mcsdk.manager.ActivityTracker;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.detail.task.AsoStepID;
import com.yj.mcsdk.module.aso.list.detail.task.TaskStep;
import com.yj.mcsdk.util.WarpLinearLayout;

import app.overlay.FloatingWindow;
import app.flow.step.StepCallback;
import app.flow.step.StepRegistry;
import app.flow.step.StepState;
import app.flow.step.Task;
import app.dialog.ConfirmClickListener;
import app.dialog.NoticeDialog;
import app.dialog.WaitingDialog;
import app.aso.task.dialog.CancelClickListener;
import app.aso.task.dialog.DetailResultListener;
import app.aso.task.dialog.ScreenshotClickListener;
import app.aso.task.dialog.ScreenshotUploader;
import app.aso.task.dialog.TaskPageHolder;
import app.aso.task.dialog.TaskStepListener;
import app.aso.task.AppInstallCheckAction;
import app.aso.task.AppRunningStep;
import app.aso.task.AppStoreCheckAction;
import app.aso.task.CaptureStep;
import app.aso.task.InstallStep;
import app.aso.task.PermissionCheckAction;
import app.aso.task.RefreshCacheStep;
import app.aso.task.ScreenshotSource;
import app.aso.task.TaskApplyAction;
import app.sdk.core.module.aso.list.detail.step.TaskCompleteStep;
import app.aso.task.CaptureConnectionAction;
import app.aso.task.TaskReleaseAction;
import app.overlay.module.apk.ApkUtils;
import app.overlay.image.ImageLoader;
import app.util2.LogHelper;
import app.util2.SystemInfo;
import app.util2.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back icon and start button, and as the ScreenshotSource
 * passed to the capture-connection step.
 */
public class AsoTaskDetailActivity extends EventActivity implements View.OnClickListener, ScreenshotSource {
  /**
   * Holds one iv_screenshot view per screenshot example, in the same order as
   * taskInfo.getScreenshotSimples().
   */
  public ArrayList<ImageView> screenshotImage = new ArrayList<>();
  public AsoTaskInfo taskInfo;
  public ImageView backImageView;
  public ViewGroup stepsContainer, commentStepsContainer;
  public TextView commentTitleView;
  public TextView commentContentTitleView;
  public Button startButton;
  public StepView firstStepView;
  public WarpLinearLayout mAnllScreenshot;
  /**
   * Initialised with taskInfo in onCreate; its screenshotPaths list is what getScreenshotPaths
   * hands to the chain.
   */
  public ScreenshotUploader stepCatalog = new ScreenshotUploader();
  /**
   * State shared by this page and the chain listener: the activity, task info, chain, status
   * texts, start button and floating window views.
   */
  public TaskPageHolder taskController = new TaskPageHolder();
  /**
   * Created only when the user abandons the task from the back dialog; it is dismissed when the
   * release chain reports progress equal to max.
   */
  public WaitingDialog progressDialog;
  /**
   * Set once the back dialog has started a release chain, so that onDestroy does not start
   * another.
   */
  public boolean released = false;

  @Override
  public List<String> getScreenshotPaths() {
    return stepCatalog.screenshotPaths;
  }



  //region 生命周期
  @Override public void onBackPressed() {
    // A confirmation is asked for once the controller's step index reaches 2 or the task info
    // reports the task underway; otherwise back closes the page at once.
    boolean canShowShot = taskController.stepIndex >= 2;
    if (canShowShot || taskInfo.isUnderway()) {
      NoticeDialog dialog = NoticeDialog.builder(this);
      dialog.titleText.setText("温馨提示");
      dialog.titleText.setVisibility(View.VISIBLE);
      dialog.descText.setText("是否放弃当前任务？");
      dialog.descText.setVisibility(View.VISIBLE);
      dialog.setCancelButton("放弃", new NoticeDialog.CancelCallback() {
        @Override public void onCancel() {
          // Set before the release starts, so the onDestroy that finish() triggers only stops the
          // main chain.
          released = true;

          progressDialog = WaitingDialog.builder(AsoTaskDetailActivity.this);
          progressDialog.show();

          // Release chain keyed "DEFAULT_TASK_RELEASE" with the task id as a string:
          // TaskReleaseAction runs first, then RefreshCacheStep.
          Task task = StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskInfo.getId()))
                                  .addStep(new TaskReleaseAction())
                                  .addStep(new RefreshCacheStep())
                                  .task;
          task.callbacks.add(new StepCallback() {
            @Override public void onProgress(Task chain, StepState currentStep, int progress, int max, boolean isChainState, boolean permanent) {
              // Progress reports below max leave the waiting dialog up. Only the report where
              // progress equals max closes the dialog and the activity.
              if (progress == max) {
                progressDialog.dismiss();
                finish();
              }
            }
          });
          task.start();
        }
      });
      dialog.confirmButton.setText("继续任务");
      dialog.confirmButton.setOnClickListener(new ConfirmClickListener(dialog, null));
      dialog.show();
    } else {
      // Nothing has started yet, so the default back handling applies.
      super.onBackPressed();
    }
  }
  
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btnStart) {
      // The gate holds for screenshot tasks where the controller allows screenshots or the current
      // step is 6 or more. In that case a true ApkUtils.isBlocked() swallows the click. For
      // example, a screenshot task at step 6 with isBlocked true does nothing.
      boolean show = taskInfo.isScreenshot() && (taskController.canShowScreenshot() || taskInfo.getCurrentStep() >= 6);
      if (show && ApkUtils.isBlocked()) return;

      // stepRunner stays null when onCreate had no task info. Each click calls start() on the same
      // chain object.
      if (taskController.stepRunner != null) {
        taskController.stepRunner.start();
      }
    } else if (v.getId() == R.id.back_img) {
      onBackPressed();
    }
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate and setContentView inflate views; if it fails,
    // the default theme stays.
    int themeResId = ThemeStyleManager.Holder.INSTANCE.themeRes;
    try {
      setTheme(themeResId);
    } catch (Exception ignored) {
      // keep the default theme if this one can't be applied
    }
    super.onCreate(savedInstanceState);

    // The "data" extra must hold a serialized AsoTaskInfo; the toString call on the next line
    // dereferences it.
    taskInfo = (AsoTaskInfo) getIntent().getSerializableExtra("data");
    LogHelper.logWarning(LogHelper.tag, taskInfo.toString());

    setContentView(R.layout.mc_activity_aso_task_detail);
    
    // These three fields are filled before the chain is built, because the capture-connection step
    // below is constructed with screenshotSource.
    taskController.activity = this;
    taskController.taskInfo = taskInfo;
    taskController.screenshotSource = this;

    // status text shown for each task step
    taskController.stepMessages.put(AsoStepID.ERROR, "");
    taskController.stepMessages.put(AsoStepID.REQUEST_USAGE, "正在申请应用查看使用情况权限");
    taskController.stepMessages.put(AsoStepID.REQUEST_USAGE_SUCCESS, "申请应用查看使用情况权限成功");
    taskController.stepMessages.put(AsoStepID.REQUEST_FLOATING, "正在申请悬浮窗权限");
    taskController.stepMessages.put(AsoStepID.REQUEST_FLOATING_SUCCESS, "申请悬浮窗权限成功");
    taskController.stepMessages.put(AsoStepID.REQUEST_EXTERNAL_STORAGE, "正在申请读写外存储权限");
    taskController.stepMessages.put(AsoStepID.REQUEST_EXTERNAL_STORAGE_SUCCESS, "申请读写外存储权限成功");
    taskController.stepMessages.put(AsoStepID.APPLY_TASK, "任务申请中......");
    taskController.stepMessages.put(AsoStepID.APPLY_TASK_SUCCESS, "申请任务成功");
    taskController.stepMessages.put(AsoStepID.PUSH_TASK_STATE_FAILURE, "");
    taskController.stepMessages.put(AsoStepID.CHECK_TARGET_APP_RUNNING_CONDITION,
                                    String.format("", taskController.taskInfo.getAppName()));
    taskController.stepMessages.put(AsoStepID.TARGET_APP_IS_RUNNING,
                                    String.format("%s已经打开", taskController.taskInfo.getAppName()));
    taskController.stepMessages.put(AsoStepID.START_PUSH_APP_RUNNING_STEP, "");
    taskController.stepMessages.put(AsoStepID.PUSH_APP_RUNNING_STEP_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.COUNT_APP_RUNNING_TIME, "%s");
    taskController.stepMessages.put(AsoStepID.APP_RUNNING_COMPLETE, "运行任务已完成");
    taskController.stepMessages.put(AsoStepID.CHECK_APP_STORE_INSTALL_CONDITION, "正在检查应用商城是否安装");
    taskController.stepMessages.put(AsoStepID.DOWNLOAD_APP_STORE, "开始下载应用商城");
    taskController.stepMessages.put(AsoStepID.DOWNLOAD_APP_STORE_SUCCESS, "应用商城下载成功");
    taskController.stepMessages.put(AsoStepID.START_INSTALL_APP_STORE, "正在安装应用商城");
    taskController.stepMessages.put(AsoStepID.INSTALL_APP_STORE_SUCCESS, "已经安装应用商城");
    taskController.stepMessages.put(AsoStepID.CHECK_APP_STORE_RUNNING_CONDITION, "正在检查应用商城的运行状况");
    taskController.stepMessages.put(AsoStepID.LAUNCH_APP_STORE, "正在打开应用商城");
    taskController.stepMessages.put(AsoStepID.APP_STORE_RUNNING, "已经进入应用商城");
    taskController.stepMessages.put(AsoStepID.START_PUSH_APP_STORE_RUNNING, "");
    taskController.stepMessages.put(AsoStepID.PUSH_APP_STORE_RUNNING_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.CHECK_TARGET_APP_INSTALL_CONDITION, "");
    taskController.stepMessages.put(AsoStepID.TARGET_APP_INSTALLED,
                                    String.format("%s已安装成功", taskController.taskInfo.getAppName()));
    taskController.stepMessages.put(AsoStepID.START_PUSH_TARGET_APP_DOWNLOAD_STEP, "");
    taskController.stepMessages.put(AsoStepID.PUSH_TARGET_APP_DOWNLOAD_STEP_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.START_PUSH_TARGET_APP_INSTALLED, "");
    taskController.stepMessages.put(AsoStepID.PUSH_TARGET_APP_INSTALLED_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.UNINSTALL_TARGET_APP, "正在卸载已经存在的任务软件");
    taskController.stepMessages.put(AsoStepID.UNINSTALL_TARGET_APP_SUCCESS, "卸载完成, 点击继续");
    taskController.stepMessages.put(AsoStepID.ENABLE_UPLOAD_CAPTURE, "正在准备截图上传");
    taskController.stepMessages.put(AsoStepID.DISABLE_UPLOAD_CAPTURE, "截图数量不足");
    taskController.stepMessages.put(AsoStepID.COMPRESS_CAPTURE, "");
    taskController.stepMessages.put(AsoStepID.COMPRESS_CAPTURE_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.COMPRESS_CAPTURE_FAILURE, "截图压缩失败，请检查图片");
    taskController.stepMessages.put(AsoStepID.START_PUSH_CAPTURE_STEP, "");
    taskController.stepMessages.put(AsoStepID.PUSH_CAPTURE_STEP_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.PUSH_CAPTURE_STEP_FAILURE, "");
    taskController.stepMessages.put(AsoStepID.UPLOAD_CAPTURE_SUCCESS, "%s");
    taskController.stepMessages.put(AsoStepID.UPLOAD_CAPTURE_FAILURE, "%s");
    taskController.stepMessages.put(AsoStepID.START_PUSH_COMPLETE, "");
    taskController.stepMessages.put(AsoStepID.PUSH_COMPLETE_SUCCESS, "");
    taskController.stepMessages.put(AsoStepID.PUSH_COMPLETE_FAILURE, "更新任务状态失败,任务停止");
    taskController.stepMessages.put(AsoStepID.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE, "");

    if (taskController.taskInfo != null) {
      // Steps run in the order added: permissions, apply, install check, store check, install,
      // run, capture connection, capture, complete. The key is the task id as a string, and the
      // payload is the task info.
      Task task = StepRegistry.createStep(String.valueOf(taskController.taskInfo.getId()), taskController.taskInfo)
                              .addStep(new PermissionCheckAction())
                              .addStep(new TaskApplyAction())
                              .addStep(new AppInstallCheckAction())
                              .addStep(new AppStoreCheckAction())
                              .addStep(new InstallStep())
                              .addStep(new AppRunningStep())
                              .addStep(new CaptureConnectionAction(taskController.screenshotSource))
                              .addStep(new CaptureStep())
                              .addStep(new TaskCompleteStep())
                              .task;
      // TaskStepListener gets every progress report of the chain, together with the shared
      // controller.
      task.callbacks.add(new TaskStepListener(taskController));
      // Stored so that onClick, onBackPressed and onDestroy all reach this same chain.
      taskController.stepRunner = task;
    }

    taskController.actionButton = (Button) findViewById(R.id.btnStart);
    // The window sits at x 0 and three quarters down the screen; a 1920-pixel screen gives y 1440.
    int windowY = SystemInfo.getScreenHeight() * 3 / 4;
    FloatingWindow floatingWindow = taskController.toolbarOwner = new FloatingWindow(0, windowY, 48);
    // The window is attached to the activity ActivityTracker finds, not necessarily this one. Its
    // view is inflated from the application context, and its title, icon and cancel handler are
    // handed to the controller.
    EventActivity topActivity = ActivityTracker.findBaseActivity();
    View floatingView = LayoutInflater.from(ActivityTracker.application)
                                      .inflate(R.layout.mc_layout_flaoting_window, null, false);
    floatingWindow.attach(topActivity, floatingView);
    taskController.titleView = (TextView) floatingView.findViewById(R.id.tv);
    taskController.iconView = (ImageView) floatingView.findViewById(R.id.image);
    floatingView.findViewById(R.id.imageCancel).setOnClickListener(new CancelClickListener(taskController));
  
    backImageView = findViewById(R.id.back_img);
    stepsContainer = findViewById(R.id.steps);
    commentStepsContainer = findViewById(R.id.comment_steps);
    commentTitleView = findViewById(R.id.comment_title);
    commentContentTitleView = findViewById(R.id.comment_content_title);
    startButton = findViewById(R.id.btnStart);
    mAnllScreenshot = findViewById(R.id.anll_screenshot);
  
    stepCatalog.init(taskInfo);
  
    // DETAIL_RESULT lifecycle events are routed to a DetailResultListener bound to this activity.
    addListener(LifecycleEvent.DETAIL_RESULT, new DetailResultListener(this));
  
    // Screenshot tasks list their screenshot steps; other tasks list their optimization steps.
    ArrayList<String> steps = taskInfo.isScreenshot() ? taskInfo.getScreenshotSteps() : taskInfo.getOptimizationSteps();
    for (int i = 0; i < steps.size(); i++) {
      StepView stepView = new StepView(this);
      stepView.setStepDesc(steps.get(i));
      stepsContainer.addView(stepView);

      // The first row hides the line above it and shows the copyable keyword; the last row hides
      // the line below it. With a single step both lines are hidden.
      if (i == 0) {
        firstStepView = stepView;
        firstStepView.setLineTopVisibility(View.INVISIBLE);
        firstStepView.setKeyword(taskInfo.getKeyword());
      }
      if (i == steps.size() - 1) {
        stepView.setLineBottomVisibility(View.INVISIBLE);
      }
    }
  
    // comment is unboxed in the if below, and commentTitle and list are dereferenced, so all three
    // must be non-null.
    Boolean comment = taskInfo.isComment();
    String commentTitle = taskInfo.getCommentTitle();
    ArrayList<String> list = taskInfo.getCommentContentArr();
    if (comment) {
      // The container is hidden only when both the title and the list are empty. With a title but
      // an empty list it stays visible and only the content header is hidden.
      commentStepsContainer.setVisibility(list.isEmpty() && commentTitle.isEmpty() ? View.GONE : View.VISIBLE);

      if (!commentTitle.isEmpty()) commentTitleView.setText(ThemeStyleManager.toThemedHtml(commentTitle));

      if (!list.isEmpty()) {
        commentContentTitleView.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
          CommentStepView stepView = new CommentStepView(this);
          stepView.setStepDesc(list.get(i));
          commentStepsContainer.addView(stepView);
        }
      } else commentContentTitleView.setVisibility(View.GONE);
    } else commentStepsContainer.setVisibility(View.GONE);
    
    ImageLoader.getInstance().load(taskInfo.getAppIcon(), (ImageView) findViewById(R.id.iv_icon));
    ((TextView) findViewById(R.id.tv_title)).setText(taskInfo.getKeyword());
    ((TextView) findViewById(R.id.tv_package_size)).setText(taskInfo.getAppSize() + "M");
    ((TextView) findViewById(R.id.tv_price)).setText(taskInfo.getPriceDes());
  
    ((TextView) findViewById(R.id.tv_copykeyword)).setText(taskInfo.getKeyword());
    ((TextView) findViewById(R.id.tv_price)).setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
    startButton.setBackground(ApkUtils.createRoundDrawable(this, ThemeStyleManager.Holder.INSTANCE.themeColor, 5));
    if (taskInfo.isUnderway()) {
      // For an underway task, a screenshot task past the runApp step gets the upload-screenshots
      // label; any other underway task gets the continue label.
      String root = taskInfo.isScreenshot() && taskInfo.getCurrentStep() > TaskStep.runApp.value ? "上传截图" : "继续任务";
      startButton.setText(root);
    }
    // The screenshot submission section is visible only for screenshot tasks.
    if (!taskInfo.isScreenshot()) {
      findViewById(R.id.ll_submit_screenshot).setVisibility(View.GONE);
    } else {
      findViewById(R.id.ll_submit_screenshot).setVisibility(View.VISIBLE);
    }
    
    for (int i = 0; i < taskInfo.getScreenshotSimples().size(); i++) {
      ScreenshotItemView itemView = new ScreenshotItemView(this);
      itemView.setExample(taskInfo.getScreenshotSimples().get(i));
      
      // index and myItemView are final copies so that the listener and the anonymous callback can
      // capture them.
      final int index = i;
      itemView.exampleImage.setOnClickListener(new ScreenshotClickListener(itemView, taskInfo, index));
      final ScreenshotItemView myItemView = itemView;
      itemView.setScreenshotClick(i);
      // The callback makes this item's screenshot image visible when it receives true; onResume
      // publishes that event.
      EventBus.INSTANCE.subscribe("ASO_SCREENSHOT_SHOW", Boolean.valueOf(""), new EventBus.Callback() {
        @Override
        public void onEvent(Object data) {
          Boolean aBoolean = (Boolean) data;
          if (aBoolean) {
            myItemView.screenshotImage.setVisibility(View.VISIBLE);
          }
        }
      }).unregister(this);

      mAnllScreenshot.addView(itemView);

      // The index in screenshotImage matches the index of the example this item shows.
      screenshotImage.add((ImageView) itemView.findViewById(R.id.iv_screenshot));
    }
    
    // Click listeners are registered last, after all views and the chain exist.
    backImageView.setOnClickListener(this);
    startButton.setOnClickListener(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Bus subscriptions owned by this activity are removed even when no task was loaded.
    EventBus.INSTANCE.unregister(this);

    // Without task info no chain was built, so there is nothing to detach or release.
    if (taskInfo == null) return;

    taskController.toolbarOwner.detach();

    // The main chain's registry entry is removed before any release chain is created under the
    // release key.
    StepRegistry.removeStep(taskController.stepRunner.chain.key);

    // If the back dialog already started a release, the main chain is only stopped here.
    if (released) {
      if (!taskController.stepRunner.isCompleted()) taskController.stepRunner.stop();
    } else {
      // Guards the stepRunner dereferences in this branch.
      if (taskController.stepRunner == null) return;

      // A completed chain needs only a cache refresh; no TaskReleaseAction runs. The chain is then
      // reset.
      if (taskController.stepRunner.isCompleted()) {
        Task chain = StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskController.taskInfo.getId()))
                                 .addStep(new RefreshCacheStep())
                                 .task;
        chain.start();

        taskController.stepRunner.reset();
      } else {
        // An unfinished chain is stopped. From step index 2 on, the task is released and the cache
        // refreshed; below that, for example at index 1, only RefreshCacheStep runs.
        if (!taskController.stepRunner.isCompleted()) taskController.stepRunner.stop();
        if (taskController.stepIndex >= 2) {
          StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskController.taskInfo.getId()))
                      .addStep(new TaskReleaseAction())
                      .addStep(new RefreshCacheStep()).task.start();
        } else {
          StepRegistry.createStep("DEFAULT_TASK_RELEASE", String.valueOf(taskController.taskInfo.getId()))
                      .addStep(new RefreshCacheStep()).task.start();
        }
        taskController.stepRunner.reset();
      }
    }
  }

  @Override public void onResume() {
    super.onResume();

    // Same gate as the start button. It is checked on every resume, so items show their screenshot
    // view after returning from elsewhere.
    boolean show = taskInfo.isScreenshot() && (taskController.canShowScreenshot() || taskInfo.getCurrentStep() >= 6);
    if (show) EventBus.INSTANCE.publish("ASO_SCREENSHOT_SHOW", true);
  }
  //endregion

}
