package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.eltetra.duowanenvelope.R;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;
import com.yj.mcsdk.module.mytask.list.MyTaskActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "我的任务" of the ASO list opens the user's own tasks in three tabs. */
@RunWith(RobolectricTestRunner.class)
public class McSdkMyTaskTest {

    @Rule
    public final McSdkReset reset = new McSdkReset();

    /** Taps the list's "我的任务" and builds the screen its step starts, once its three lists arrived. */
    static MyTaskActivity openMyTasks(AsoTaskListActivity list) {
        Application app = RuntimeEnvironment.getApplication();
        list.myTaskText.performClick();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyTaskActivity.class.getName(), intent.getComponent().getClassName());
        MyTaskActivity screen = Robolectric.buildActivity(MyTaskActivity.class, intent).setup().get();
        McSdkEntryTest.idleUntil(() -> screen.auditingList.getVisibility() != screen.emptyLayoutAuditing.getVisibility()
                && screen.completeList.getVisibility() != screen.emptyLayoutComplete.getVisibility()
                && screen.failList.getVisibility() != screen.emptyLayoutFail.getVisibility());
        return screen;
    }

    @Test
    public void myTasksShowTheUsersOwnTasksByState() {
        AsoTaskListActivity list = McSdkAsoListTest.openList("YOUR_APP_KEY", "YOUR_APP_SECRET", "u1");
        McSdkEntryTest.idleUntil(() -> list.adapter.getItemCount() == 3);

        MyTaskActivity mine = openMyTasks(list);
        assertEquals(1, mine.auditingAdapter.getItemCount());
        View row = McSdkAsoListTest.row(mine.auditingList, 0);
        assertEquals("记账本", McSdkAsoListTest.text(row, R.id.tv_title));
        assertEquals("截图审核中", McSdkAsoListTest.text(row, R.id.tv_notes));
        assertEquals("提交时间", McSdkAsoListTest.text(row, R.id.tv_time_title));
        assertEquals("2026-12-15 10:20", McSdkAsoListTest.text(row, R.id.tv_time));
        assertEquals(1, mine.completeAdapter.getItemCount());
        assertEquals(View.VISIBLE, mine.emptyLayoutFail.getVisibility());
        mine.failTab.performClick();
        assertEquals(2, mine.viewPager.getCurrentItem());
        mine.noDataTextFail.performClick();
        assertEquals(true, mine.isFinishing());

        // Another user of the same app sees only his own (failed) task.
        SDKManager.get().userId = "u2";
        MyTaskActivity other = openMyTasks(list);
        assertEquals(View.VISIBLE, other.emptyLayoutAuditing.getVisibility());
        assertEquals(View.VISIBLE, other.emptyLayoutComplete.getVisibility());
        assertEquals(View.VISIBLE, other.failList.getVisibility());
        assertEquals("截图不符", McSdkAsoListTest.text(McSdkAsoListTest.row(other.failList, 0), R.id.tv_notes));
    }
}
