/*
 * Shows the user's tasks on three swipeable pages (auditing, complete and fail), each a
 * RecyclerView with an empty-state panel. onCreate applies the theme, builds the three pages from
 * one shared layout, subscribes one list updater per page to an event-bus key and wires up a
 * ViewPager whose page changes restyle the tabs and slide an underline. Tab clicks only change the
 * ViewPager's current item, so taps and swipes reach the same page listener. onPostCreate then
 * starts a background load task with the converter, and onDestroy drops every subscription bound
 * to this activity.
 */
package com.yj.mcsdk.module.mytask.list;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.manager.ThemeStyleManager;

import app.task.core.TaskExecutor;
import app.sdk.core.adapter.TaskListAdapter;
import app.overlay.module.apk.ApkUtils;
import app.mytask.list.view.MyTaskAuditingListUpdater;
import app.mytask.list.view.MyTaskCompleteListUpdater;
import app.mytask.list.view.MyTaskFailListUpdater;
import app.mytask.list.view.MyTaskIndicatorAnimator;
import app.mytask.list.view.MyTaskListConverter;
import sdk.core.impl.module.mytask.list.MyTaskListLoadTask;
import app.util2.EventBus;

import java.util.ArrayList;

public class MyTaskActivity extends EventActivity implements View.OnClickListener {

    /**
     * Views are public fields, so any object that holds this activity, such as the updaters given
     * this in onCreate, can reach them directly.
     */
    public ImageView backButton;
    public ViewPager viewPager;
    public TextView auditingTab;
    public TextView completeTab;
    public TextView failTab;

    // 下划线布局
    public View underline;

    /**
     * The underline's current x offset in pixels; each page change animates from it and then
     * stores the new end point here.
     */
    public int underlineOffset = 0;
    /**
     * Read by the page listener but never assigned in this class, so both start at 0.
     */
    public int tabOffset;
    public int tabWidth;
    public int pageCount;

    // 分页布局
    public ArrayList<View> pageViews;

    // 三个分页布局中的控件
    public LinearLayout emptyLayoutAuditing;
    public RecyclerView auditingList;

    public LinearLayout emptyLayoutComplete;
    public RecyclerView completeList;

    public LinearLayout emptyLayoutFail;
    public RecyclerView failList;

    // 列表适配器
    public TaskListAdapter auditingAdapter = new TaskListAdapter();
    public TaskListAdapter completeAdapter = new TaskListAdapter();
    public TaskListAdapter failAdapter = new TaskListAdapter();

    public DisplayMetrics displayMetrics;
    public int lineWidth;

    // 无数据文字
    public TextView noDataTextAuditing;
    public TextView noDataTextComplete;
    public TextView noDataTextFail;

    // 无数据
    public ImageView noDataImageAuditing;
    public ImageView noDataImageComplete;
    public ImageView noDataImageFail;

    /**
     * Handed to the load task that onPostCreate starts.
     */
    public MyTaskListConverter refreshPresenter = new MyTaskListConverter();

    /**
     * The back button and all three empty-state texts close the screen, and each tab selects page
     * 0, 1 or 2; the page listener then updates the highlight and the underline.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton || view == noDataTextAuditing || view == noDataTextComplete || view == noDataTextFail) {
            finish();
        } else if (view == auditingTab) {
            viewPager.setCurrentItem(0);
        } else if (view == completeTab) {
            viewPager.setCurrentItem(1);
        } else if (view == failTab) {
            viewPager.setCurrentItem(2);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for the inflated views to
        // use it; if setting it throws, the error is ignored and the default theme stays.
        ThemeStyleManager themeStyleManager = ThemeStyleManager.Holder.INSTANCE;
        try {
            setTheme(themeStyleManager.themeRes);
        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_mine_task);


        backButton = (ImageView) findViewById(R.id.iv_back);
        auditingTab = (TextView) findViewById(R.id.tv_auditing);
        completeTab = (TextView) findViewById(R.id.tv_complete);
        failTab = (TextView) findViewById(R.id.tv_fail);
        underline = (View) findViewById(R.id.iv_underline);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        backButton.setOnClickListener(this);
        auditingTab.setOnClickListener(this);
        completeTab.setOnClickListener(this);
        failTab.setOnClickListener(this);

        // Tints the underline with the current theme color.
        underline.setBackground(ApkUtils.createBackground(this,
                ThemeStyleManager.Holder.INSTANCE.themeColor, 20));
        pageViews = new ArrayList<View>();
        LayoutInflater layoutInflater = getLayoutInflater();


        // All three pages inflate the same layout without a parent, so they share ids but are
        // separate view trees; look up views through the page view, because the activity's
        // findViewById cannot see pages that are not attached.
        View auditPage = layoutInflater.inflate(R.layout.mc_layout_mine_task_fragment, null);
        emptyLayoutAuditing = (LinearLayout) auditPage.findViewById(R.id.ll_empty);
        noDataImageAuditing = (ImageView) auditPage.findViewById(R.id.iv_nodata);
        noDataTextAuditing = (TextView) auditPage.findViewById(R.id.tv_nodata);
        auditingList = (RecyclerView) auditPage.findViewById(R.id.recycler);
        // Vertical list that is not reversed.
        auditingList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );
        auditingList.setAdapter(auditingAdapter);
        // A tap on the empty-state text goes to onClick, which closes the activity.
        noDataTextAuditing.setOnClickListener(this);


        View completePage = layoutInflater.inflate(R.layout.mc_layout_mine_task_fragment, null);
        emptyLayoutComplete = (LinearLayout) completePage.findViewById(R.id.ll_empty);
        noDataImageComplete = (ImageView) completePage.findViewById(R.id.iv_nodata);
        noDataTextComplete = (TextView) completePage.findViewById(R.id.tv_nodata);

        completeList = (RecyclerView) completePage.findViewById(R.id.recycler);
        completeList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        completeList.setAdapter(completeAdapter);
        noDataTextComplete.setOnClickListener(this);

        View failPage = layoutInflater.inflate(R.layout.mc_layout_mine_task_fragment, null);
        emptyLayoutFail = (LinearLayout) failPage.findViewById(R.id.ll_empty);
        noDataImageFail = (ImageView) failPage.findViewById(R.id.iv_nodata);
        noDataTextFail = (TextView) failPage.findViewById(R.id.tv_nodata);
        failList = (RecyclerView) failPage.findViewById(R.id.recycler);
        failList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        );
        failList.setAdapter(failAdapter);
        noDataTextFail.setOnClickListener(this);


        // The empty-state texts also get a background in the theme color.
        noDataTextAuditing.setBackground(
                ApkUtils.createBackground(this, ThemeStyleManager.Holder.INSTANCE.themeColor, 25));
        noDataTextComplete.setBackground(
                ApkUtils.createBackground(this, ThemeStyleManager.Holder.INSTANCE.themeColor, 25));
        noDataTextFail.setBackground(
                ApkUtils.createBackground(this, ThemeStyleManager.Holder.INSTANCE.themeColor, 25));


        // This add order fixes the page indices (0 auditing, 1 complete, 2 fail), which both
        // onClick and onPageSelected rely on.
        pageViews.add(auditPage);
        pageViews.add(completePage);
        pageViews.add(failPage);

        // One subscription per list, each under its own refresh-result key with a new empty list
        // passed along; bind(this) ties them to this activity so that unsubscribe(this) in
        // onDestroy removes all three.
        EventBus.BusHolder.DEFAULT_BUS.subscribe("MYTASK_AUDITING_LIST_REFRESH_RESULT_KEY", new ArrayList<>(), new MyTaskAuditingListUpdater(this)).bind(this);
        EventBus.BusHolder.DEFAULT_BUS.subscribe("MYTASK_COMPLETE_LIST_REFRESH_RESULT_KEY", new ArrayList<>(), new MyTaskCompleteListUpdater(this)).bind(this);
        EventBus.BusHolder.DEFAULT_BUS.subscribe("MYTASK_FAIL_LIST_REFRESH_RESULT_KEY", new ArrayList<>(), new MyTaskFailListUpdater(this)).bind(this);

        // Posted, so the indicator animator runs later on the UI thread, after onCreate has
        // returned.
        underline.post(new MyTaskIndicatorAnimator(this));

        // The tab highlight is set by hand because the page listener is only added further down
        // and will not report this first page.
        viewPager.setCurrentItem(0);
        auditingTab.setSelected(true);
        completeTab.setSelected(false);
        failTab.setSelected(false);

        // Serves the three prebuilt views, attaching and detaching them without recreating them,
        // so each list keeps its state across swipes.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                // Each page is its own key, because instantiateItem returns the view itself.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view only from the container; pageViews keeps it for reuse.
                container.removeView(pageViews.get(position));
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Slides the underline from its last offset to the chosen tab. For example, with
            // tabOffset 30 and tabWidth 200, selecting page 2 animates to 30 + 2 × 200 = 430 and
            // stores 430 as the next starting point.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        auditingTab.setSelected(true);
                        completeTab.setSelected(false);
                        failTab.setSelected(false);
                        underlineAnimation = new TranslateAnimation(
                                underlineOffset, tabOffset, 0, 0);
                        underlineOffset = tabOffset;
                        break;

                    case 1:
                        auditingTab.setSelected(false);
                        completeTab.setSelected(true);
                        failTab.setSelected(false);
                        underlineAnimation = new TranslateAnimation(
                                underlineOffset, tabOffset + tabWidth, 0, 0);
                        underlineOffset = tabOffset + tabWidth;
                        break;

                    case 2:
                        auditingTab.setSelected(false);
                        completeTab.setSelected(false);
                        failTab.setSelected(true);
                        underlineAnimation = new TranslateAnimation(
                                underlineOffset, tabOffset + 2 * tabWidth, 0, 0);
                        underlineOffset = tabOffset + 2 * tabWidth;
                        break;
                }
                // Fill-after keeps the underline drawn at the end position after the 200 ms slide.
                underlineAnimation.setFillAfter(true);
                underlineAnimation.setDuration(200);
                underline.setAnimation(underlineAnimation);
            }
        });
    }

    /**
     * Replaced with a new animation on each page change.
     */
    public Animation underlineAnimation = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscriptions bound in onCreate, so updaters holding this activity get no
        // events after it is destroyed.
        EventBus.BusHolder.DEFAULT_BUS.unsubscribe(this);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs the load on a background executor, and only after onCreate has built the lists and
        // registered their updaters.
        TaskExecutor.executor.execute(new MyTaskListLoadTask(refreshPresenter));
    }
}
