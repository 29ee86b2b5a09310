package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetra.duowanenvelope.R;
import com.yj.mcsdk.module.cpa.CpaTaskInfo;
import com.yj.mcsdk.module.cpa.CpaTaskInfoImpl;
import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;
import com.yj.mcsdk.module.cpa.list.detail.CpaTaskDetailActivity;
import com.yj.mcsdk.module.cpa.list.detail.ScreenshotItemView;
import com.yj.mcsdk.module.mytask.list.MyTaskInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowToast;

import app.cache.prefs.CachedSharedPreferences;
import app.overlay.RequestParamBuilder;
import lib.core.app.manager.DownloadManager2;
import stubs.server.StubServer;

/**
 * The CPA detail, opened from the CPA list's row, its chains against the stub server
 * (app key CPA_DETAIL_KEY: 41 a link task asking a phone number and one screenshot, 42 a code/QR
 * task with no places left).
 */
@RunWith(RobolectricTestRunner.class)
public class McSdkCpaDetailTest {

    @Rule
    public final McSdkReset reset = new McSdkReset();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        CachedSharedPreferences.init(app);
        for (String task : new String[] {"41", "42"}) {
            CachedSharedPreferences.getInstance("mcsdk_task_" + task).edit().clear().commit();
        }
    }

    /** The user's CPA list; a tap on the row opens the detail the way the SDK starts it. */
    static ActivityController<CpaTaskDetailActivity> openDetail(String user, int row) {
        return Robolectric.buildActivity(CpaTaskDetailActivity.class, detailIntent(user, row)).setup();
    }

    /** The intent the row's tap starts the detail with; its "data" extra is the task. */
    static Intent detailIntent(String user, int row) {
        CpaTaskListActivity list = McSdkCpaListTest.open(CpaTaskListActivity.class, "CPA_DETAIL_KEY", "CPA_DETAIL_SECRET", user);
        McSdkEntryTest.idleUntil(() -> list.cpaAdapter.getItemCount() == 2);
        McSdkAsoListTest.row(list.cpaRecyclerView, row).performClick();
        Application app = RuntimeEnvironment.getApplication();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CpaTaskDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** "Open the link": the first step's button, once the apply has paused the task. */
    static void applyAndOpenLink(CpaTaskDetailActivity detail) {
        ShadowToast.reset();
        detail.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> ShadowToast.showedToast("申请任务成功"));
        detail.firstStepView.openButton.performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("https://www.sdk.example/register41"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    static boolean stopped(CpaTaskDetailActivity detail) {
        return !detail.taskRunner.progressDialog.state.isRunning();
    }

    @Test
    public void aLinkTaskFromTheListIsAppliedOpenedAndSubmittedForAudit() throws Exception {
        ActivityController<CpaTaskDetailActivity> controller = openDetail("c1", 0);
        CpaTaskDetailActivity detail = controller.get();
        assertEquals("注册领红包", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("打开链接", detail.firstStepView.openButton.getText().toString());
        EditText phone = detail.identityView1.findViewById(R.id.et_step);
        assertEquals("请输入注册的手机号", phone.getHint().toString());

        // First submit: the identity watchers only attach now, so the phone reads as empty: refused.
        applyAndOpenLink(detail);
        McSdkEntryTest.idleUntil(() -> stopped(detail));
        assertEquals(5, detail.taskRunner.progressDialog.state.currentStep);
        assertTrue(myTasks()[0].isEmpty());

        // Back from the browser: the inputs open; type the number, pick the screenshot, submit again.
        controller.pause().resume();
        phone.setText("13800138000");
        ((ScreenshotItemView) detail.screenshotContainer.getChildAt(0)).screenshotImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot41.png");
        ImageIO.write(new BufferedImage(60, 100, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertEquals(shot.getPath(), detail.submitData.screenshotUrls.get(0));

        applyAndOpenLink(detail);
        McSdkEntryTest.idleUntil(() -> "待审核".equals(detail.startButton.getText().toString()));
        McSdkEntryTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("任务已完成", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

        ArrayList<MyTaskInfo>[] mine = myTasks();
        assertEquals(1, mine[0].size());
        assertEquals("注册领红包", mine[0].get(0).getAppName());
        assertEquals("提交审核中", mine[0].get(0).getNotes());
    }

    /** A task with no places left is refused at the apply; a held task is released when its screen goes. */
    @Test
    public void aRefusedApplyShowsTheExpiredDialogAndLeavingReleasesTheTask() {
        CpaTaskDetailActivity code = openDetail("c2", 1).get();
        assertEquals(View.VISIBLE, code.firstStepView.qrCodeLayout.getVisibility());
        code.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("任务已失效，请重新申请任务", ((TextView) expired.findViewById(R.id.tv_desc)).getText().toString());
        assertFalse(underway("c2", 42));

        ShadowDialog.reset();
        ActivityController<CpaTaskDetailActivity> controller = openDetail("c3", 0);
        CpaTaskDetailActivity link = controller.get();
        link.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> ShadowToast.showedToast("申请任务成功"));
        assertTrue(underway("c3", 41));
        // Back asks first; "继续任务" keeps the task.
        link.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否放弃当前任务？", ((TextView) ask.findViewById(R.id.tv_desc)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        assertTrue(underway("c3", 41));
        // Leaving the screen releases the task on the server.
        controller.pause().stop().destroy();
        McSdkEntryTest.idleUntil(() -> !underway("c3", 41));
    }

    /** 放弃 in the back dialog releases the held task and closes the screen, with no download of the task's file. */
    @Test
    public void abandoningTheTaskReleasesItWithoutDownloadingItsFile() {
        CpaTaskDetailActivity link = openDetail("c4", 0).get();
        link.startButton.performClick();
        McSdkEntryTest.idleUntil(() -> ShadowToast.showedToast("申请任务成功"));
        assertTrue(underway("c4", 41));
        link.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(DownloadManager2.getInstance().isDownloading("https://www.sdk.example/register41"));
        McSdkEntryTest.idleUntil(link::isFinishing);
        assertFalse(underway("c4", 41));
    }

    /** A task of a kind the screen builds no chain for (InitialSteps 4) opens and closes. */
    @Test
    public void aTaskOfAnUnknownKindOpensAndCloses() {
        Intent intent = detailIntent("c5", 0);
        CpaTaskInfoImpl task = (CpaTaskInfoImpl) intent.getSerializableExtra("data");
        task.initialSteps = 4;
        ActivityController<CpaTaskDetailActivity> controller =
                Robolectric.buildActivity(CpaTaskDetailActivity.class, intent.putExtra("data", task)).setup();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    /** An app task (InitialSteps 1) downloads its APK and hands it to the installer through the app's file provider. */
    @Test
    public void anAppTaskHandsItsDownloadToTheInstallerAsAContentUri() throws Exception {
        Intent intent = detailIntent("c6", 0);
        Application app = RuntimeEnvironment.getApplication();
        CpaTaskInfoImpl task = (CpaTaskInfoImpl) intent.getSerializableExtra("data");
        task.initialSteps = 1;
        task.cpaTaskInitialSteps.set(0, new org.json.JSONObject(task.cpaTaskInitialSteps.get(0))
                .put("FileUrl", StubServer.shared().baseUrl() + "files/market.apk").put("PackageName", "com.example.cpa41").toString());
        ActivityController<CpaTaskDetailActivity> controller =
                Robolectric.buildActivity(CpaTaskDetailActivity.class, intent.putExtra("data", task)).setup();
        controller.get().startButton.performClick();
        McSdkEntryTest.idleUntil(() -> controller.get().taskRunner.progressDialog.state.isWaiting());
        controller.get().firstStepView.openButton.performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        controller.pause().stop().destroy();
    }

    /** The user's "my tasks" lists (audit, complete, failed) as the SDK loads them. */
    @SuppressWarnings("unchecked")
    static ArrayList<MyTaskInfo>[] myTasks() {
        ArrayList<MyTaskInfo>[] got = new ArrayList[3];
        new Thread(() -> RequestParamBuilder.getInstance().load((audit, complete, fail) -> {
            got[1] = complete;
            got[2] = fail;
            got[0] = audit;
        })).start();
        McSdkEntryTest.idleUntil(() -> got[0] != null);
        return got;
    }

    /** Whether the user's CPA list shows the task underway (the user holds it). */
    static boolean underway(String user, int taskId) {
        SDKManager.get().userId = user;
        List<CpaTaskInfo>[] got = new List[1];
        RequestParamBuilder.getInstance().submit((SDKManager.CpaTaskListListener) list -> got[0] = list);
        McSdkEntryTest.idleUntil(() -> got[0] != null);
        for (CpaTaskInfo task : got[0]) {
            if (task.getId() == taskId) {
                return task.isUnderway();
            }
        }
        throw new AssertionError("no task " + taskId);
    }
}
