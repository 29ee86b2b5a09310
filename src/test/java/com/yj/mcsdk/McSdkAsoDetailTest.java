package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.widget.TextView;

import com.eltetra.duowanenvelope.R;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;
import com.yj.mcsdk.module.aso.list.ImageViewerActivity;
import com.yj.mcsdk.module.aso.list.detail.AsoTaskDetailActivity;
import com.yj.mcsdk.module.mytask.list.MyTaskInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.dialog.NoticeDialog;
import app.overlay.RequestParamBuilder;

/**
 * The ASO detail and its floating window: a row of the ASO list opens AsoTaskDetailActivity,
 * whose chain runs permission, apply, market, install, run, screenshots and complete against the
 * stub server; then the refused apply and giving up.
 */
@RunWith(RobolectricTestRunner.class)
public class McSdkAsoDetailTest {
    private static final String MARKET = "com.huawei.appmarket";
    private static final String TARGET = "com.example.app1";
    private static long lastEvent;

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final McSdkReset reset = new McSdkReset();

    @Before
    public void setUp() {
        // usage access and the overlay permission granted in the settings, the market app installed
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        install(MARKET);
        toFront(app.getPackageName());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.lastUpdateTime = 1_000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The usage event of an app coming to the front. */
    private void toFront(String packageName) {
        lastEvent = Math.max(System.currentTimeMillis() - 10, lastEvent + 1);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, lastEvent, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** The entry chain opens the ASO list for the user; the tap on a row opens the detail it starts. */
    private ActivityController<AsoTaskDetailActivity> openDetail(String userId, int row) {
        SDKManager.builder(app).themeStyle(R.style.AppTheme).developerAppKey("YOUR_APP_KEY")
                .developerAppSecret("YOUR_APP_SECRET").floatingWindow(true).install();
        SDKManager.get().userId = userId;
        SDKManager.get().startAsoTaskWithUI();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        AsoTaskListActivity list = Robolectric.buildActivity(AsoTaskListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        McSdkEntryTest.idleUntil(() -> list.adapter.getItemCount() == 3);
        McSdkAsoListTest.row(list.recyclerView, row).performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AsoTaskDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AsoTaskDetailActivity.class, started).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user's ASO tasks as the list request returns them. */
    private static List<AsoTaskInfo> tasksOf(String userId) {
        SDKManager.get().userId = userId;
        List<AsoTaskInfo> tasks = new ArrayList<>();
        RequestParamBuilder.getInstance().execute(tasks::addAll);
        McSdkEntryTest.idleUntil(() -> !tasks.isEmpty());
        return tasks;
    }

    @Test
    public void aRowTapRunsTheTaskFromApplyToCompleteAndMyTasksShowItInAudit() throws Exception {
        ActivityController<AsoTaskDetailActivity> screen = openDetail("u3", 0);
        AsoTaskDetailActivity detail = screen.get();
        assertEquals("记账本", text(detail, R.id.tv_title));
        assertEquals("+1.50元", text(detail, R.id.tv_price));
        assertEquals("12.5M", text(detail, R.id.tv_package_size));
        assertEquals(1, detail.screenshotImage.size());

        // the example screenshot opens the image viewer on its page, with its tip
        detail.mAnllScreenshot.getChildAt(0).findViewById(R.id.iv_example).performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ImageViewerActivity> viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("截图示例", text(viewer.get(), R.id.tv_notes));
        assertEquals("1", text(viewer.get(), R.id.tv_sum_page));
        viewer.pause().stop().destroy();

        // start: permissions held, apply, the keyword copied and the market opened on a search
        detail.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(MARKET, market.getPackage());
        assertEquals("market://search?q=%E8%AE%B0%E8%B4%A6%E6%9C%AC", market.getData().toString());
        assertEquals("记账本", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(tasksOf("u3").get(0).isUnderway());

        // the user is in the market: the floating window shows the first step
        screen.pause().stop();
        toFront(MARKET);
        McSdkEntryTest.idleUntil(() -> detail.taskController.toolbarOwner.shown);
        assertEquals("截取下载完成页", detail.taskController.titleView.getText().toString());

        // the app is installed and opened: the window closes, the task's 2 s run
        install(TARGET);
        toFront(TARGET);
        McSdkEntryTest.idleUntil(() -> detail.taskController.stepIndex >= 8);
        assertFalse(detail.taskController.toolbarOwner.shown);

        // back in the app with a screenshot picked for the slot: upload and complete
        toFront(app.getPackageName());
        File shot = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        detail.screenshotImage.get(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        screen.restart().resume();
        McSdkEntryTest.idleUntil(() -> "待审核".equals(detail.startButton.getText().toString()));
        McSdkEntryTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("任务已完成", ((NoticeDialog) ShadowDialog.getLatestDialog()).titleText.getText().toString());

        // the hold is gone and the record is in audit
        assertFalse(tasksOf("u3").get(0).isUnderway());
        List<MyTaskInfo> auditing = new ArrayList<>();
        RequestParamBuilder.getInstance().load((inAudit, complete, fail) -> auditing.addAll(inAudit));
        McSdkEntryTest.idleUntil(() -> !auditing.isEmpty());
        assertEquals("记账本", auditing.get(0).getAppName());
        assertEquals("截图审核中", auditing.get(0).getNotes());
    }

    @Test
    public void aRunOnlyTaskEndsInTheEndDialogAndMyTasksShowItComplete() {
        // task 2 (no screenshots): its market installed, the start opens it on the search
        install("com.xiaomi.market");
        ActivityController<AsoTaskDetailActivity> screen = openDetail("u3", 1);
        AsoTaskDetailActivity detail = screen.get();
        assertFalse(detail.taskInfo.isScreenshot());
        detail.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.xiaomi.market", shadowOf(app).getNextStartedActivity().getPackage());

        // the app is installed and run for the task's 2 s, then the user is back: the task completes
        screen.pause().stop();
        toFront("com.xiaomi.market");
        McSdkEntryTest.idleUntil(() -> detail.taskController.toolbarOwner.shown);
        install("com.example.app2");
        toFront("com.example.app2");
        McSdkEntryTest.idleUntil(() -> detail.taskController.stepIndex >= 8);
        toFront(app.getPackageName());
        screen.restart().resume();
        McSdkEntryTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog end = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("任务已完成", end.titleText.getText().toString());
        assertEquals("完成任务", detail.startButton.getText().toString());

        List<List<MyTaskInfo>> complete = new ArrayList<>();
        RequestParamBuilder.getInstance().load((inAudit, done, fail) -> complete.add(done));
        McSdkEntryTest.idleUntil(() -> !complete.isEmpty());
        assertEquals(1, complete.get(0).size());
        assertEquals("天气预报大师", complete.get(0).get(0).getAppName());
        assertEquals("任务已完成", complete.get(0).get(0).getNotes());
    }

    @Test
    public void aRefusedApplyEndsTheTaskAndGivingUpReleasesTheHeldOne() {
        // u1 holds task 2: applying for task 1 is refused, the dialog's button closes the screen
        AsoTaskDetailActivity refused = openDetail("u1", 0).get();
        refused.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog expired = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("任务已失效，请重新申请任务", expired.descText.getText().toString());
        expired.confirmButton.performClick();
        assertTrue(refused.isFinishing());
        assertTrue(tasksOf("u1").get(1).isUnderway());

        // u1 gives up task 2: back asks, "放弃" releases it on the server and closes the screen
        AsoTaskDetailActivity held = openDetail("u1", 1).get();
        assertEquals("继续任务", held.startButton.getText().toString());
        held.onBackPressed();
        NoticeDialog ask = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否放弃当前任务？", ask.descText.getText().toString());
        ask.cancelButton.performClick();
        McSdkEntryTest.idleUntil(held::isFinishing);
        assertFalse(tasksOf("u1").get(1).isUnderway());
    }
}
