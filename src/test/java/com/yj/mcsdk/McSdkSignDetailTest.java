package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetra.duowanenvelope.R;
import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;
import com.yj.mcsdk.module.sign.SignTaskInfo;
import com.yj.mcsdk.module.sign.detail.SignDayView;
import com.yj.mcsdk.module.sign.detail.SignTaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.prefs.CachedSharedPreferences;
import app.dialog.NoticeDialog;
import stubs.server.StubServer;

/** The sign-in task detail, opened from the sign-in tab of the CPA list (CPA_APP_KEY, user u1). */
@RunWith(RobolectricTestRunner.class)
public class McSdkSignDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CpaTaskListActivity list;
    private ActivityController<SignTaskDetailActivity> controller;

    @Rule
    public final McSdkReset reset = new McSdkReset();

    @Before
    public void setUp() {
        list = McSdkCpaListTest.open(CpaTaskListActivity.class, "CPA_APP_KEY", "CPA_APP_SECRET", "u1");
        McSdkEntryTest.idleUntil(() -> list.signAdapter.getItemCount() == 3);
        CachedSharedPreferences.getInstance("mcsdk_task_41").edit().clear().commit();
        list.signTaskTab.performClick();
    }

    @After
    public void stopChains() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private SignTaskDetailActivity open(Runnable tap) {
        tap.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SignTaskDetailActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SignTaskDetailActivity.class, intent).setup();
        return controller.get();
    }

    private SignTaskDetailActivity openTodaysRow() {
        return open(() -> McSdkAsoListTest.row(list.signRecyclerView, 0).performClick());
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean holds(int taskId) {
        return StubServer.shared().state().mcsdkSign.holds("CPA_APP_KEY", "u1", taskId);
    }

    @Test
    public void todaysRowOpensTheDetailThatAppliesRunsTheAppAndCompletesTheSignIn() {
        install("com.example.sign41");
        SignTaskDetailActivity detail = openTodaysRow();
        assertEquals("每日签到", detail.titleView.getText().toString());
        assertEquals("+0.30元", detail.priceView.getText().toString());
        assertEquals("打开应用并使用2秒", detail.stepTwoView.getText().toString());
        // day 2 of 3: day 1 collapsed, day 2 underway, day 3 still to come
        assertEquals(3, detail.stepContainer.getChildCount());
        assertEquals(View.GONE, ((SignDayView) detail.stepContainer.getChildAt(0)).contentFrame.getVisibility());
        assertEquals(View.VISIBLE, ((SignDayView) detail.stepContainer.getChildAt(1)).underwayText.getVisibility());
        assertEquals("+0.50元", ((SignDayView) detail.stepContainer.getChildAt(2)).priceText.getText().toString());

        // Start, then the user switches to the task's app: the detail pauses, the app comes to the front.
        detail.startButton.performClick();
        controller.pause();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.example.sign41", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        McSdkEntryTest.idleUntil(() -> detail.presenter.stepRunner.isCompleted());
        controller.resume();
        McSdkEntryTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("运行任务已完成", detail.startButton.getText().toString());
        NoticeDialog done = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("任务已完成", done.titleText.getText().toString());
        assertFalse(holds(41));

        done.confirmButton.performClick();
        assertTrue(detail.isFinishing());
        // Back on the list, a pull-down on the sign-in tab shows the task under tomorrow.
        list.onRefresh(list.signRefreshLayout);
        McSdkEntryTest.idleUntil(() -> "明日签到".equals(((TextView) ((ViewGroup) McSdkAsoListTest.row(
                list.signRecyclerView, 0)).getChildAt(0)).getText().toString()));
        assertEquals("每日签到", McSdkCpaListTest.text(McSdkAsoListTest.row(list.signRecyclerView, 0), R.id.tv_title));
    }

    /** The task's app is missing: it is downloaded (progress on the button); the file is refused; back gives the task up. */
    @Test
    public void anAppNotInstalledIsDownloadedAndBackReleasesTheTask() {
        SignTaskDetailActivity detail = openTodaysRow();
        detail.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> detail.presenter.stepRunner.state.isFailed());
        assertTrue(detail.startButton.getText().toString().startsWith("应用下载中 0.1M/12M"));
        assertTrue(holds(41));

        detail.onBackPressed();
        McSdkEntryTest.idleUntil(() -> !holds(41));
    }

    /** A refused apply starts nothing; back in the host app during the run stops it, and leaving releases. */
    @Test
    public void aRefusedApplyStartsNothingAndLeavingDuringTheRunReleases() {
        SignTaskInfo tomorrows = (SignTaskInfo) list.signAdapter.items.get(1).getItemData();
        SignTaskDetailActivity refused = open(() -> SDKManager.get().openSignTask(list, tomorrows));
        refused.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> "任务已抢光，请申请其他任务".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.presenter.stepRunner.state.isRunning());
        assertFalse(holds(42));
        controller.destroy();

        install("com.example.sign41");
        SignTaskDetailActivity detail = openTodaysRow();
        detail.startButton.performClick();
        // the run stage (index 5) finds the host app in front and the screen stops the task: cancelled, not failed
        McSdkEntryTest.idleUntil(() -> detail.presenter.stepRunner.state.currentStep == 5
                && !detail.presenter.stepRunner.state.isRunning() && "继续任务".equals(detail.startButton.getText().toString()));
        assertFalse(detail.presenter.stepRunner.state.isFailed());
        assertTrue(holds(41));
        controller.destroy();
        McSdkEntryTest.idleUntil(() -> !holds(41));
    }
}
