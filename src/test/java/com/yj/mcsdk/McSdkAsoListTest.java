package com.yj.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltetra.duowanenvelope.R;
import com.yj.mcsdk.module.ad.WebViewActivity;
import com.yj.mcsdk.module.aso.list.AsoTaskListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ASO list the entry chain opens (AsoTaskCondition) for an app with ASO tasks only. */
@RunWith(RobolectricTestRunner.class)
public class McSdkAsoListTest {

    @Rule
    public final McSdkReset reset = new McSdkReset();

    /** Runs the entry chain with that key and builds the list screen it starts. */
    static AsoTaskListActivity openList(String key, String secret, String userId) {
        return listScreen(key, secret, userId).get();
    }

    static ActivityController<AsoTaskListActivity> listScreen(String key, String secret, String userId) {
        Application app = RuntimeEnvironment.getApplication();
        SDKManager.builder(app).themeStyle(R.style.AppTheme).developerAppKey(key).developerAppSecret(secret).install();
        SDKManager.get().userId = userId;
        SDKManager.get().startAsoTaskWithUI();
        McSdkEntryTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AsoTaskListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AsoTaskListActivity> list = Robolectric.buildActivity(AsoTaskListActivity.class, intent).setup();
        McSdkEntryTest.idleUntil(McSdkEntryTest::ended);
        return list;
    }

    static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 300);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 300);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void anAsoOnlyAppOpensTheAsoListWithTheUsersTasksAndTheBanner() {
        ActivityController<AsoTaskListActivity> screen = listScreen("YOUR_APP_KEY", "YOUR_APP_SECRET", "u1");
        AsoTaskListActivity list = screen.get();
        McSdkEntryTest.idleUntil(() -> list.adapter.getItemCount() == 3 && list.bannerLayout.getVisibility() == View.VISIBLE);

        View first = row(list.recyclerView, 0);
        assertEquals("记账本", text(first, R.id.tv_title));
        assertEquals("华为应用市场", text(first, R.id.tv_channel));
        assertEquals("+1.50元", text(first, R.id.tv_price));
        assertEquals("120", text(first, R.id.tv_remain_num));
        assertEquals(View.VISIBLE, first.findViewById(R.id.screenshot).getVisibility());
        // u1 holds task 2: it is underway (no price); its long keyword is cut; 25300 left shows "2w".
        View second = row(list.recyclerView, 1);
        assertEquals("天气预报大...", text(second, R.id.tv_title));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_price).getVisibility());
        assertEquals("2w", text(second, R.id.tv_remain_num));
        assertEquals(View.INVISIBLE, row(list.recyclerView, 2).findViewById(R.id.ll_remain).getVisibility());
        assertEquals(View.GONE, list.emptyLayout.getVisibility());

        // Two banner ads, two dots; a tap on an ad opens its page.
        assertEquals(2, list.guidePoints.getChildCount());
        list.guidePager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.guidePager.layout(0, 0, 1080, 300);
        list.guidePager.getChildAt(0).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://ad.sdk.example/welfare", page.getStringExtra("url"));

        // Another user sees the same tasks with none underway.
        screen.pause().stop().destroy();
        AsoTaskListActivity other = openList("YOUR_APP_KEY", "YOUR_APP_SECRET", "u2");
        McSdkEntryTest.idleUntil(() -> other.adapter.getItemCount() == 3);
        assertEquals("+2.00元", text(row(other.recyclerView, 1), R.id.tv_price));
    }

    /** The list is one page: a pull-up at its end loads nothing more and the footer closes. */
    @Test
    public void pullingUpAtTheEndOfTheListClosesTheFooterWithTheSameRows() {
        AsoTaskListActivity list = openList("YOUR_APP_KEY", "YOUR_APP_SECRET", "u1");
        McSdkEntryTest.idleUntil(() -> list.adapter.getItemCount() == 3);
        row(list.recyclerView, 0);
        list.recyclerView.scrollBy(0, 10_000);
        assertTrue(list.refreshLayout.isLoading());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(list.refreshLayout.isLoading());
        assertEquals(3, list.adapter.getItemCount());
    }

    @Test
    public void noTasksShowTheEmptyViewAndOfflineTheNoNetworkView() {
        AsoTaskListActivity list = openList("EMPTY_APP_KEY", "EMPTY_APP_SECRET", "u1");
        McSdkEntryTest.idleUntil(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.refreshLayout.getVisibility());
        assertEquals(R.drawable.no_task_list, shadowOf(list.noDataImage.getDrawable()).getCreatedFromResId());

        // Offline, the retry shows the no-network image and the loading toast.
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        list.noDataText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.no_network, shadowOf(list.noDataImage.getDrawable()).getCreatedFromResId());
        assertEquals(list.getString(R.string.load_task_list), ShadowToast.getTextOfLatestToast());
    }
}
