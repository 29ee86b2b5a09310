package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetra.duowanenvelope.R;
import com.yj.mcsdk.module.asoandcpa.AsoAndCpaTaskListActivity;
import com.yj.mcsdk.module.cpa.list.CpaTaskListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The CPA + sign-in list and the combined list that the entry chain opens. */
@RunWith(RobolectricTestRunner.class)
public class McSdkCpaListTest {

    @Rule
    public final McSdkReset reset = new McSdkReset();

    /** Runs the entry chain with that key and builds the screen it starts (which must be of that class). */
    static <T extends Activity> T open(Class<T> screen, String key, String secret, String userId) {
        Application app = RuntimeEnvironment.getApplication();
        SDKManager.builder(app).themeStyle(R.style.AppTheme).developerAppKey(key).developerAppSecret(secret).install();
        SDKManager.get().userId = userId;
        SDKManager.get().startAsoTaskWithUI();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T list = Robolectric.buildActivity(screen, intent).setup().get();
        McSdkEntryTest.idleUntil(McSdkEntryTest::ended);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCpaOnlyAppOpensTheCpaAndSignInListWithTheUsersTasks() {
        CpaTaskListActivity list = open(CpaTaskListActivity.class, "CPA_APP_KEY", "CPA_APP_SECRET", "u1");
        McSdkEntryTest.idleUntil(() -> list.cpaAdapter.getItemCount() == 3 && list.signAdapter.getItemCount() == 3);

        View first = McSdkAsoListTest.row(list.cpaRecyclerView, 0);
        assertEquals("开心消消乐...", text(first, R.id.tv_title));
        assertEquals("+3.00元", text(first, R.id.tv_price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sign).getVisibility());
        // u1 holds task 22: underway, no price; 15000 left shows "1w".
        View second = McSdkAsoListTest.row(list.cpaRecyclerView, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.realname).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_price).getVisibility());
        assertEquals("1w", text(second, R.id.tv_remain_num));

        // The sign-in tab: u1 has signed in to 42 and 43 already, so they open tomorrow and the day after.
        list.signTaskTab.performClick();
        assertEquals(1, list.taskPager.getCurrentItem());
        String[] headers = {"今日签到", "明日签到", "后日签到"};
        for (int i = 0; i < 3; i++) {
            View row = McSdkAsoListTest.row(list.signRecyclerView, i);
            assertEquals(headers[i], ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        }
        assertEquals("+0.30元", text(McSdkAsoListTest.row(list.signRecyclerView, 0), R.id.tv_price));
        McSdkAsoListTest.row(list.signRecyclerView, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("签到任务明日开启", ShadowToast.getTextOfLatestToast());
    }

    /** A CPA task whose app is installed leaves the list, unless the user holds it. */
    @Test
    public void installedAppsLeaveTheCpaListUnlessUnderway() {
        for (String pkg : new String[] {"com.example.cpa21", "com.example.cpa22"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        CpaTaskListActivity list = open(CpaTaskListActivity.class, "CPA_APP_KEY", "CPA_APP_SECRET", "u1");
        McSdkEntryTest.idleUntil(() -> list.cpaAdapter.getItemCount() == 2);
        assertEquals("实名认证", text(McSdkAsoListTest.row(list.cpaRecyclerView, 0), R.id.tv_title));
        assertEquals("关注公众号", text(McSdkAsoListTest.row(list.cpaRecyclerView, 1), R.id.tv_title));
    }

    @Test
    public void anAppWithBothTypesOpensTheCombinedListWithThreeTabs() {
        AsoAndCpaTaskListActivity list = open(AsoAndCpaTaskListActivity.class, "ALL_APP_KEY", "ALL_APP_SECRET", "u2");
        McSdkEntryTest.idleUntil(() -> list.asoAdapter.getItemCount() == 1 && list.cpaAdapter.getItemCount() == 2
                && list.signAdapter.getItemCount() == 1);
        assertEquals("记账本", text(McSdkAsoListTest.row(list.asoRecycler, 0), R.id.tv_title));
        assertEquals("体验任务二", text(McSdkAsoListTest.row(list.cpaRecycler, 1), R.id.tv_title));
        assertEquals("今日签到", ((TextView) ((ViewGroup) McSdkAsoListTest.row(list.signRecycler, 0)).getChildAt(0)).getText().toString());
        list.signTaskTab.performClick();
        assertEquals(2, list.tabPager.getCurrentItem());
    }
}
