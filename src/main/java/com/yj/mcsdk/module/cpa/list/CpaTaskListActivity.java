/*
 * Shows two swipeable task lists in one screen: page 0 holds CPA experience tasks and page 1 holds
 * sign-in tasks. Both pages are inflated from the same fragment layout, and each has a recycler, a
 * pull-to-refresh layout and an empty-state layout. onCreate applies the theme, binds the views
 * and requests the banner. It also subscribes this activity to the EventBus result and reload
 * keys, which the callback objects act on, and wires the pager with a tab underline that animates
 * between tabs. Task data is requested first in onPostCreate, and refresh, onRefresh and
 * onLoadMore request it again. onDestroy drops every subscription bound to this activity.
 */
package com.yj.mcsdk.module.cpa.list;

import android.os.Bundle;
import android.os.Handler;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.overlay.RequestParamBuilder;
import app.sdk.core.adapter.TaskListAdapter;
import app.cpa.list.listener.BannerAdListener;
import app.cpa.list.listener.CpaTaskListLoadedListener;
import app.cpa.list.listener.CpaTaskListRefreshCallback;
import app.cpa.list.listener.CpaTaskListReloadCallback;
import app.cpa.list.listener.CpaTaskOnlyLoadedListener;
import app.cpa.list.listener.ListAnimationTask;
import app.cpa.list.listener.SignTaskListLoadedListener;
import app.cpa.list.listener.SignTaskListRefreshCallback;
import app.cpa.list.listener.TaskListCounts;
import app.mytask.wait.MyTaskWaiter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.flow.step.StepRegistry;
import app.util2.EventBus;
import app.util2.NetworkUtil;
import app.util2.ToastHelper;
import app.overlay.module.apk.ApkUtils;

import java.util.ArrayList;

public class CpaTaskListActivity extends EventActivity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Static entry point so outside code holding the activity can trigger the same reload path as
     * the refresh button.
     */
    public static void requestRefresh(CpaTaskListActivity activity) {
        activity.refresh();
    }

    public ImageView backButton;
    public TextView experienceTaskTab;
    public TextView signTaskTab;
    public View underline;
    public View myTaskButton;

    public ViewPager taskPager;
    public View bannerLayout;
    public ViewPager guidePager;
    public LinearLayout guidePointLayout;
    /**
     * Index 0 is the CPA page and index 1 is the sign-in page; the pager adapter and every
     * getCurrentItem check depend on this order.
     */
    public ArrayList<View> pageViews;
    // 广告轮播图
    public ImageView pageIndicatorImage;
    public ImageView[] guidePointImages;
    public int guideIndex;

    // 上部标题动画
    public DisplayMetrics displayMetrics;
    public int firstTabOffset;
    public int secondTabOffset;
    public Animation indicatorAnimation = null;
    public int tabSpacing;
    /**
     * Current x position of the underline, used as the start of the next tab animation so
     * consecutive animations continue from where the last one stopped.
     */
    public int indicatorOffset = 0;

    public RecyclerView cpaRecyclerView;
    public SmartRefreshLayout cpaRefreshLayout;
    public TaskListAdapter cpaAdapter = new TaskListAdapter();
    public LinearLayout cpaEmptyLayout;
    public ImageView cpaNoDataImage;
    public TextView cpaRefreshTextView;
    public RecyclerView signRecyclerView;
    public SmartRefreshLayout signRefreshLayout;
    public TextView signRefreshTextView;
    public TaskListAdapter signAdapter = new TaskListAdapter();
    public LinearLayout signEmptyLayout;
    public ImageView signNoDataImage;
    public TaskListCounts presenter = new TaskListCounts();

    public ArrayList<String> pendingKeys = new ArrayList<>();
    public Handler handler = new Handler();
    public int pendingRequests = 0;

    @Override
    public void onClick(View v) {
        // The sign page's empty-state button switches to the CPA page instead of reloading, while
        // the CPA page's button reloads and shows a loading toast.
        if (v == backButton) {
            finish();
        } else if (v == signTaskTab) {
            taskPager.setCurrentItem(1);
        } else if (v == experienceTaskTab || v == signRefreshTextView) {
            taskPager.setCurrentItem(0);
        } else if (v == cpaRefreshTextView) {
            refresh();
            ToastHelper.Holder.INSTANCE.show(getString(R.string.load_task_list), 0);
        } else if (v == myTaskButton) StepRegistry.createStep("MYTASK_PAGE").bind(new MyTaskWaiter()).waiting.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyleManager themeStyleManager = ThemeStyleManager.Holder.INSTANCE;
        try {
            // The theme must be set before super.onCreate and setContentView to take effect; any
            // failure is swallowed and the default theme stays.
            setTheme(themeStyleManager.themeRes);
        } catch (Exception ignored) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_cpa_task_list);
        backButton = findViewById(R.id.iv_back);
        experienceTaskTab = findViewById(R.id.tv_experience_task);
        signTaskTab = findViewById(R.id.tv_sign_task);
        underline = findViewById(R.id.iv_underline);
        myTaskButton = findViewById(R.id.my_task);

        taskPager = findViewById(R.id.viewPager);
        bannerLayout = findViewById(R.id.rl_banner);
        guidePager = findViewById(R.id.guide_vp);
        guidePointLayout = findViewById(R.id.guide_ll_point);
        backButton.setOnClickListener(this);
        experienceTaskTab.setOnClickListener(this);
        signTaskTab.setOnClickListener(this);
        myTaskButton.setOnClickListener(this);
        underline.setBackground(ApkUtils.createBackground(this, ThemeStyleManager.Holder.INSTANCE.themeColor, 20));
        LayoutInflater inflater = getLayoutInflater();
        // The pages are inflated with no parent because the pager adapter adds them to its
        // container when it needs them.
        final View cpaView = inflater.inflate(R.layout.mc_layout_task_fragment, null);
        cpaEmptyLayout = cpaView.findViewById(R.id.ll_empty);
        cpaNoDataImage = cpaView.findViewById(R.id.iv_nodata);
        cpaNoDataImage.setImageResource(R.drawable.no_task_list);
        cpaRefreshTextView = cpaView.findViewById(R.id.tv_nodata);
        // Only the CPA empty button gets this text; the sign page's button keeps whatever the
        // layout defines.
        cpaRefreshTextView.setText("刷新");
        cpaRecyclerView = cpaView.findViewById(R.id.recycler);
        cpaRefreshLayout = cpaView.findViewById(R.id.refresh);
        cpaRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        cpaRecyclerView.setAdapter(cpaAdapter);
        cpaRefreshTextView.setOnClickListener(this);
        // 注册刷新与加载更多监听
        cpaRefreshLayout.setOnRefreshListener(this);
        cpaRefreshLayout.setOnLoadMoreListener(this);
        final View signView = inflater.inflate(R.layout.mc_layout_task_fragment, null);
        signEmptyLayout = signView.findViewById(R.id.ll_empty);
        signNoDataImage = signView.findViewById(R.id.iv_nodata);
        signRefreshTextView = signView.findViewById(R.id.tv_nodata);
        signRecyclerView = signView.findViewById(R.id.recycler);
        signRefreshLayout = signView.findViewById(R.id.refresh);
        signRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        signRecyclerView.setAdapter(signAdapter);
        signRefreshTextView.setOnClickListener(this);
        // 注册刷新与加载更多监听
        signRefreshLayout.setOnRefreshListener(this);
        signRefreshLayout.setOnLoadMoreListener(this);
        cpaRefreshTextView.setBackground(ApkUtils.createBackground(
                this, ThemeStyleManager.Holder.INSTANCE.themeColor, 25));
        signRefreshTextView.setBackground(ApkUtils.createBackground(
                this, ThemeStyleManager.Holder.INSTANCE.themeColor, 25));
        pageViews = new ArrayList<>();
        // 把需要显示的界面分别添加到ArrayList中
        pageViews.add(cpaView);
        pageViews.add(signView);
        RequestParamBuilder.getInstance().loadBanner(0, 5, new BannerAdListener(this));

        // Each subscription is bound to this activity so that the single unregister call in
        // onDestroy removes all three.
        EventBus.Holder.INSTANCE.subscribe("CPA_LIST_REFRESH_RESULT_KEY", new ArrayList<String>(), new CpaTaskListRefreshCallback(this)).bind(this);
        EventBus.Holder.INSTANCE.subscribe("SIGN_LIST_REFRESH_RESULT_KEY", new ArrayList<String>(), new SignTaskListRefreshCallback(this)).bind(this);
        EventBus.Holder.INSTANCE.subscribe("CPA_LIST_REFRESH_KEY", String.class, new CpaTaskListReloadCallback(this)).bind(this);
        // Posting defers the animation setup until after onCreate returns and the view's queued
        // work runs, rather than executing it inline here.
        underline.post(new ListAnimationTask(this));
        taskPager.setCurrentItem(0);
        // The selected state of the tabs is set by hand because onPageSelected is not called for
        // the starting page.
        experienceTaskTab.setSelected(true);
        signTaskTab.setSelected(false);
        taskPager.setAdapter(new PagerAdapter() {

            // 显示数目
            @Override
            public int getCount() {
                return pageViews.size();
            }

            // 判定是否由对象生成界面
            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                // Each page object is the View itself, so identity comparison is enough.
                return (arg0 == arg1);
            }

            // 销毁position位置的界面
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The view leaves the container but stays in pageViews, so a later instantiateItem
                // reuses the same view with its adapter and state.
                container.removeView(pageViews.get(position));
            }

            // 初始化position位置的界面
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        });
        taskPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        experienceTaskTab.setSelected(true);
                        signTaskTab.setSelected(false);
                        // The underline animates from its last offset to the target tab, and the
                        // target becomes the new offset. For example, with firstTabOffset 40 and
                        // secondTabOffset 200, selecting page 1 moves it from 40 to 240, and
                        // returning to page 0 moves it from 240 back to 40.
                        indicatorAnimation = new TranslateAnimation(indicatorOffset, firstTabOffset, 0, 0);
                        indicatorOffset = firstTabOffset;
                        break;
                    case 1:
                        experienceTaskTab.setSelected(false);
                        signTaskTab.setSelected(true);
                        indicatorAnimation = new TranslateAnimation(indicatorOffset, firstTabOffset + secondTabOffset, 0, 0);
                        indicatorOffset = firstTabOffset + secondTabOffset;
                        break;
                }
                // With fill-after set, the underline keeps its end position after the 200 ms
                // animation ends.
                indicatorAnimation.setFillAfter(true);
                indicatorAnimation.setDuration(200);
                underline.startAnimation(indicatorAnimation);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes every EventBus subscription bound to this
        // activity in onCreate.
        EventBus.Holder.INSTANCE.unregister(this);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 加载任务
        RequestParamBuilder.getInstance().submit(new CpaTaskListLoadedListener(presenter, new ArrayList<>()));
    }

    public final void refresh() {
        // 加载任务
        boolean isConnected = NetworkUtil.isNetworkConnected();
        // When connected, this runs the same full load as onPostCreate whatever page is showing.
        // When offline, it only switches the current page to its no-network empty state and sends
        // no request.
        if (isConnected) {
            RequestParamBuilder.getInstance().submit(new CpaTaskListLoadedListener(presenter, new ArrayList<>()));
        } else if (taskPager.getCurrentItem() == 0) {
            cpaRefreshLayout.setVisibility(View.GONE);
            cpaEmptyLayout.setVisibility(View.VISIBLE);
            cpaNoDataImage.setImageResource(R.drawable.no_network);
        } else if (taskPager.getCurrentItem() == 1) {
            signRefreshLayout.setVisibility(View.GONE);
            signEmptyLayout.setVisibility(View.VISIBLE);
            signNoDataImage.setImageResource(R.drawable.no_network);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Both refresh layouts share this listener, so the current pager page decides which list
        // is reloaded: CPA-only on page 0, sign-in on page 1.
        if (taskPager.getCurrentItem() == 0) {
            RequestParamBuilder.getInstance().submit(new CpaTaskOnlyLoadedListener(presenter));
        } else if (taskPager.getCurrentItem() == 1) {
            RequestParamBuilder.getInstance().submit(new SignTaskListLoadedListener(presenter, new ArrayList<>()));
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 直接发送空的加载结果
        if (taskPager.getCurrentItem() == 0) {
            // No more data is fetched here; an empty list goes to the load-result key for the
            // current page, and that key's subscribers receive it.
            EventBus.Holder.INSTANCE.post("CPA_LIST_LOAD_RESULT_KEY", new ArrayList<>());
        } else if (taskPager.getCurrentItem() == 1) {
            EventBus.Holder.INSTANCE.post("SIGN_LIST_LOAD_RESULT_KEY", new ArrayList<>());
        }
    }
}
