/*
 * Builds a three-page tabbed screen for ASO, CPA and sign-in task lists, each page a separate
 * inflation of the same layout with a refresh layout, a RecyclerView and an empty-state panel.
 * Data moves through the EventBus: onCreate subscribes observers to the three list refresh-result
 * keys and to CPA_LIST_REFRESH_KEY, each bound to this activity and unregistered in onDestroy.
 * TaskListLoader.loadTasks, called from onPostCreate and refresh, and the pull-to-refresh
 * listeners queued through RequestParamBuilder start the loads. A ViewPager hosts the pages, and
 * its page-change listener keeps the tab selection and the sliding underline in step.
 */
package com.yj.mcsdk.module.asoandcpa;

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
import android.widget.RelativeLayout;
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
import app.overlay.list.ItemBinder;
import app.sdk.core.adapter.TaskListAdapter;
import app.util2.EventBus;
import app.util2.NetworkUtil;
import app.util2.ToastHelper;
import app.flow.step.StepRegistry;
import app.velvono.tasklist.AsoListObserver;
import app.velvono.tasklist.AsoTaskRefreshListener;
import app.velvono.tasklist.BannerAdListener;
import app.velvono.tasklist.CpaListObserver;
import app.velvono.tasklist.CpaTaskRefreshListener;
import app.velvono.tasklist.IndicatorSlideRunnable;
import app.velvono.tasklist.SignListObserver;
import app.velvono.tasklist.SignTaskRefreshListener;
import app.velvono.tasklist.TaskListLoader;
import app.velvono.tasklist.TaskListRefreshObserver;
import app.mytask.wait.MyTaskWaiter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.overlay.module.apk.ApkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ASO、CPA 与签到任务列表页面
 *
 */
public class AsoAndCpaTaskListActivity extends EventActivity implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {


    public TaskListAdapter asoAdapter = new TaskListAdapter();  //Aso任务列表Adapter
    public TaskListAdapter cpaAdapter = new TaskListAdapter();  //CPA任务列表Adapter
    public TaskListAdapter signAdapter = new TaskListAdapter();  //签到任务列表Adapter
    public TaskListLoader presenter = new TaskListLoader();    //任务列表加载
    public View myTaskView; //我的任务按钮
    //轮播
    public ViewPager guideViewPager;
    public ImageView guideImage;
    public ImageView[] guideImages;
    public LinearLayout guidePointLayout;
    public RelativeLayout bannerLayout;

    //选项卡滑动下划线
    public View underlineView;

    public ViewPager tabPager;
    public ArrayList<View> pageViews;

    //ASO列表
    public RecyclerView asoRecycler;
    public SmartRefreshLayout asoRefreshLayout;
    public LinearLayout asoEmptyLayout;
    public ImageView asoNoDataImage;
    public TextView asoRefreshText;

    //CPA列表
    public RecyclerView cpaRecycler;
    public SmartRefreshLayout cpaRefreshLayout;
    public LinearLayout cpaEmptyLayout;
    public ImageView cpaNoDataImage;
    public TextView cpaRefreshText;

    //签到列表
    public RecyclerView signRecycler;
    public SmartRefreshLayout signRefreshLayout;
    public LinearLayout signEmptyLayout;
    public ImageView signNoDataImage;
    public TextView signRefreshText;

    /**
     * Holds the last animation started on the underline; a new one replaces it on each page
     * selection.
     */
    public Animation indicatorAnimation = null;
    /**
     * The underline's current x offset in pixels, used as the start of the next TranslateAnimation
     * so each slide begins where the last one ended.
     */
    public int indicatorPosition = 0;
    public Boolean isLoading = false;

    public DisplayMetrics displayMetrics;
    public ImageView backButton;
    public TextView superiorTaskTab;
    public TextView experienceTaskTab;
    public TextView signTaskTab;

    public ArrayList<String> tabKeys = new ArrayList<>();

    /**
     * Created during field initialization on the thread that builds the activity; onDestroy clears
     * all of its pending callbacks and messages.
     */
    public Handler handler = new Handler();

    public int tabIndex;
    public int selectedIndex = 0;
    /**
     * The page listener reads tabWidth and indicatorBaseOffset to place the underline, but this
     * class never assigns them; while both are 0, every page slides the underline to x 0.
     */
    public int tabWidth;
    public int indicatorBaseOffset;    //移动的基准值
    public int tabSpacing;
    public List<ItemBinder> asoTasks = new ArrayList<>();
    public List<ItemBinder> cpaTasks = new ArrayList<>();

    /**
     * 供外部回调触发页面刷新
     */
    public static void refreshActivity(AsoAndCpaTaskListActivity context) {
        // A static entry point for callers that hold only the activity reference; it runs the same
        // network check as the refresh buttons.
        context.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyleManager themeStyleManager = ThemeStyleManager.Holder.INSTANCE;
        try {
            // The theme must be applied before super.onCreate and setContentView so that views
            // inflated below pick up its attributes; any exception here is swallowed and the
            // activity keeps its default theme.
            setTheme(themeStyleManager.themeRes);
        } catch (Exception e) {
            //主题设置失败时沿用默认主题
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_velvono_task_list);
        backButton = (ImageView) findViewById(R.id.iv_back);
        superiorTaskTab = (TextView) findViewById(R.id.tv_superior_task);
        experienceTaskTab = (TextView) findViewById(R.id.tv_experience_task);
        signTaskTab = (TextView) findViewById(R.id.tv_sign_task);
        myTaskView = findViewById(R.id.my_task);
        underlineView = (View) findViewById(R.id.iv_underline);
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);
        guideViewPager = (ViewPager) findViewById(R.id.guide_vp);
        guidePointLayout = (LinearLayout) findViewById(R.id.guide_ll_point);
        tabPager = (ViewPager) findViewById(R.id.viewPager);

        backButton.setOnClickListener(this);
        myTaskView.setOnClickListener(this);
        superiorTaskTab.setOnClickListener(this);
        experienceTaskTab.setOnClickListener(this);
        signTaskTab.setOnClickListener(this);

        underlineView.setBackground(ApkUtils.createBackground(this, com.yj.mcsdk.manager.ThemeStyleManager.Holder.INSTANCE.themeColor, 20));
        //初始化ASO列表
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent so the pager adapter can add and remove the view itself; the
        // same layout is inflated three times to give each page its own views.
        View asoView = inflater.inflate(R.layout.mc_layout_task_fragment, null);
        asoEmptyLayout = (LinearLayout) asoView.findViewById(R.id.ll_empty);
        asoNoDataImage = (ImageView) asoView.findViewById(R.id.iv_nodata);
        asoNoDataImage.setImageResource(R.drawable.no_task_list);
        asoRefreshText = (TextView) asoView.findViewById(R.id.tv_nodata);
        asoRefreshText.setText("刷新");
        asoRecycler = (RecyclerView) asoView.findViewById(R.id.recycler);
        asoRefreshLayout = (SmartRefreshLayout) asoView.findViewById(R.id.refresh);

        LinearLayoutManager asoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        asoRecycler.setLayoutManager(asoLayoutManager);
        asoRecycler.setAdapter(asoAdapter);

        asoRefreshText.setOnClickListener(this);
        // The activity listens to all three refresh layouts, so onRefresh and onLoadMore branch on
        // the pager's current page, not on which layout called them.
        asoRefreshLayout.setOnRefreshListener(this);
        asoRefreshLayout.setOnLoadMoreListener(this);

        //初始化CPA列表
        View cpaView = inflater.inflate(R.layout.mc_layout_task_fragment, null);
        cpaEmptyLayout = (LinearLayout) cpaView.findViewById(R.id.ll_empty);
        cpaNoDataImage = (ImageView) cpaView.findViewById(R.id.iv_nodata);
        cpaNoDataImage.setImageResource(R.drawable.no_task_list);
        cpaRefreshText = (TextView) cpaView.findViewById(R.id.tv_nodata);
        cpaRefreshText.setText("刷新");
        cpaRecycler = (RecyclerView) cpaView.findViewById(R.id.recycler);
        cpaRefreshLayout = (SmartRefreshLayout) cpaView.findViewById(R.id.refresh);
        LinearLayoutManager cpaLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cpaRecycler.setLayoutManager(cpaLayoutManager);
        cpaRecycler.setAdapter(cpaAdapter);
        cpaRefreshText.setOnClickListener(this);
        cpaRefreshLayout.setOnRefreshListener(this);
        cpaRefreshLayout.setOnLoadMoreListener(this);

        //初始化签到列表
        View signView = inflater.inflate(R.layout.mc_layout_task_fragment, null);
        signEmptyLayout = (LinearLayout) signView.findViewById(R.id.ll_empty);
        // Unlike the ASO and CPA pages, the sign-in page keeps the layout's own empty image and
        // button text.
        signNoDataImage = (ImageView) signView.findViewById(R.id.iv_nodata);
        signRefreshText = (TextView) signView.findViewById(R.id.tv_nodata);
        signRecycler = (RecyclerView) signView.findViewById(R.id.recycler);
        signRefreshLayout = (SmartRefreshLayout) signView.findViewById(R.id.refresh);
        LinearLayoutManager signLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        signRecycler.setLayoutManager(signLayoutManager);
        signRecycler.setAdapter(signAdapter);
        signRefreshText.setOnClickListener(this);
        signRefreshLayout.setOnRefreshListener(this);
        signRefreshLayout.setOnLoadMoreListener(this);

        asoRefreshText.setBackground(ApkUtils.createBackground(this, com.yj.mcsdk.manager.ThemeStyleManager.Holder.INSTANCE.themeColor, 25));
        cpaRefreshText.setBackground(ApkUtils.createBackground(this, com.yj.mcsdk.manager.ThemeStyleManager.Holder.INSTANCE.themeColor, 25));
        signRefreshText.setBackground(ApkUtils.createBackground(this, com.yj.mcsdk.manager.ThemeStyleManager.Holder.INSTANCE.themeColor, 25));

        //把view添加到pageviews中，以提供给PagerAdapter使用
        pageViews = new ArrayList<>();
        // The add order fixes the page indexes (0 ASO, 1 CPA, 2 sign-in), and every switch on
        // getCurrentItem relies on it.
        pageViews.add(asoView);
        pageViews.add(cpaView);
        pageViews.add(signView);

        //加载轮播
        RequestParamBuilder.getInstance().loadBanner(0, 5, new BannerAdListener(this));

        //订阅任务列表刷新结果
        EventBus.BusHolder.INSTANCE
                .subscribe(
                        "ASO_LIST_REFRESH_RESULT_KEY",
                        new ArrayList(),
                        new AsoListObserver(this)
                )
                .bindTo(this);

        // Follows the same pattern as the ASO subscription: the observer receives this activity,
        // and bindTo(this) files the subscription under this activity so that unregister(this) in
        // onDestroy removes it.
        EventBus.BusHolder.INSTANCE
                .subscribe(
                        "CPA_LIST_REFRESH_RESULT_KEY",
                        new ArrayList(),
                        new CpaListObserver(this)
                )
                .bindTo(this);

        EventBus.BusHolder.INSTANCE
                .subscribe(
                        "SIGN_LIST_REFRESH_RESULT_KEY",
                        new ArrayList(),
                        new SignListObserver(this)
                )
                .bindTo(this);

        // Unlike the result keys, this subscription takes a String payload.
        EventBus.BusHolder.INSTANCE
                .subscribe(
                        "CPA_LIST_REFRESH_KEY",
                        String.class,
                        new TaskListRefreshObserver(this)
                )
                .bindTo(this);
        // Posting defers the runnable to the message queue, so it runs after onCreate returns and
        // the view is attached, when sizes are measurable.
        underlineView.post(new IndicatorSlideRunnable(this));

        // The tabs are marked by hand to match page 0, because ViewPager does not call
        // onPageSelected for the initial page.
        tabPager.setCurrentItem(0);
        superiorTaskTab.setSelected(true);
        experienceTaskTab.setSelected(false);
        signTaskTab.setSelected(false);

        // Serves the three prebuilt views. instantiateItem adds a view and returns it as the page
        // key, so isViewFromObject can compare by identity, and destroyItem removes that same view
        // so it can be added again later.
        tabPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(pageViews.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each case marks the matching tab and slides the underline to x = tabWidth *
                // position + indicatorBaseOffset; with tabWidth 300 and a base of 40, going from
                // page 0 to page 2 animates from 40 to 640.
                switch (position) {
                    case 0:
                        superiorTaskTab.setSelected(true);
                        experienceTaskTab.setSelected(false);
                        signTaskTab.setSelected(false);
                        indicatorAnimation = new TranslateAnimation(indicatorPosition, indicatorBaseOffset, 0, 0);

                        // Stored so the next slide starts from here rather than from the view's
                        // layout position, which the animation never changes.
                        indicatorPosition = indicatorBaseOffset;

                        break;
                    case 1:
                        superiorTaskTab.setSelected(false);
                        experienceTaskTab.setSelected(true);
                        signTaskTab.setSelected(false);
                        indicatorAnimation = new TranslateAnimation(indicatorPosition, tabWidth + indicatorBaseOffset, 0, 0);
                        indicatorPosition = tabWidth + indicatorBaseOffset;
                        break;
                    case 2:
                        superiorTaskTab.setSelected(false);
                        experienceTaskTab.setSelected(false);
                        signTaskTab.setSelected(true);
                        indicatorAnimation = new TranslateAnimation(indicatorPosition, tabWidth * 2 + indicatorBaseOffset, 0, 0);
                        indicatorPosition = tabWidth * 2 + indicatorBaseOffset;
                        break;
                    default:
                        break;
                }

                // fillAfter keeps the underline drawn at the target after the 200 ms slide;
                // without it the underline would snap back to its layout position.
                indicatorAnimation.setFillAfter(true);
                indicatorAnimation.setDuration(200);
                underlineView.startAnimation(indicatorAnimation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every subscription bound to this activity, then every pending handler task, so
        // neither can touch the destroyed views.
        EventBus.BusHolder.INSTANCE.unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    //上拉加载数据
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Branches on the visible page rather than on the layout passed in; each branch publishes
        // a new empty list, and the sign-in page publishes under its refresh-result key.
        if (tabPager.getCurrentItem() == 0) {
            List<ItemBinder> asoTasks = new ArrayList<ItemBinder>();
            EventBus.BusHolder.INSTANCE.publish("ASO_LIST_LOAD_RESULT_KEY", asoTasks);
        } else if (tabPager.getCurrentItem() == 1) {
            List<ItemBinder> cpaTasks = new ArrayList<ItemBinder>();
            EventBus.BusHolder.INSTANCE.publish("CPA_LIST_LOAD_RESULT_KEY", cpaTasks);
        } else if (tabPager.getCurrentItem() == 2) {
            ArrayList signInfos = new ArrayList();
            EventBus.BusHolder.INSTANCE.publish("SIGN_LIST_REFRESH_RESULT_KEY", signInfos);
        }
    }

    //下拉刷新数据
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (tabPager.getCurrentItem() == 0) {
            // Each pull-to-refresh queues a request whose listener holds the shared
            // TaskListLoader; the sign-in listener also receives a new empty list.
            RequestParamBuilder.getInstance().enqueue(new AsoTaskRefreshListener(presenter));
        } else if (tabPager.getCurrentItem() == 1) {
            RequestParamBuilder.getInstance().enqueue(new CpaTaskRefreshListener(presenter));
        } else if (tabPager.getCurrentItem() == 2) {
            ArrayList signInfos = new ArrayList();
            RequestParamBuilder.getInstance().enqueue(new SignTaskRefreshListener(presenter, signInfos));
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate has finished, so every EventBus subscription already exists
        // when the loader starts.
        presenter.loadTasks();
    }


    //点击返回、刷新、选项卡以及我的任务
    @Override
    public void onClick(View view) {
        // Compares the clicked view by identity against the stored views; the ASO and CPA refresh
        // buttons reload and show a toast.
        if (view == backButton) {
            AsoAndCpaTaskListActivity.this.finish();
        } else if (view == asoRefreshText || view == cpaRefreshText) {
            refresh();
            ToastHelper.Holder.INSTANCE.show(getString(R.string.load_task_list), 0);
        } else if (view == superiorTaskTab) {
            tabPager.setCurrentItem(0);

        } else if (view == experienceTaskTab || view == signRefreshText) {
            tabPager.setCurrentItem(1);
        } else if (view == signTaskTab) {
            tabPager.setCurrentItem(2);
        } else if (view == myTaskView) {
            // Creates the MYTASK_PAGE step, attaches a MyTaskWaiter as its result check and starts
            // its waiting.
            StepRegistry.createStep("MYTASK_PAGE").checkResult(new MyTaskWaiter()).waiting.start();
        }
    }

    //没有联网则显示无网络页面
    public final void refresh() {
        // With a connection it calls loadTasks. Without one, only the visible page hides its list
        // and shows the empty panel with the no-network image; the other pages keep what they
        // showed before.
        if (NetworkUtil.isNetworkConnected()) {
            presenter.loadTasks();
        } else {
            if (tabPager.getCurrentItem() == 0) {
                asoRefreshLayout.setVisibility(View.GONE);
                asoEmptyLayout.setVisibility(View.VISIBLE);
                asoNoDataImage.setImageResource(R.drawable.no_network);
            } else if (tabPager.getCurrentItem() == 1) {
                cpaRefreshLayout.setVisibility(View.GONE);
                cpaEmptyLayout.setVisibility(View.VISIBLE);
                cpaNoDataImage.setImageResource(R.drawable.no_network);
            } else if (tabPager.getCurrentItem() == 2) {
                signRefreshLayout.setVisibility(View.GONE);
                signEmptyLayout.setVisibility(View.VISIBLE);
                signNoDataImage.setImageResource(R.drawable.no_network);

            }


        }
    }

}
