/*
 * Lists ASO tasks in a pull-to-refresh RecyclerView, alongside a banner area, a back button, a
 * my-task button and an empty-state view. onCreate wires up the views, starts an ad request and
 * subscribes three keys on the shared EventBus with callbacks that receive this activity. It then
 * runs the first task-list request through TaskListHolder. Pull-to-refresh, the no-data text and
 * requestRefresh all go through refresh, while load-more posts an empty list to the load-result
 * key. The subscriptions are dropped in onDestroy.
 */
package com.yj.mcsdk.module.aso.list;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yj.mcsdk.R;
import com.yj.mcsdk.activity.EventActivity;
import com.yj.mcsdk.manager.ThemeStyleManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.overlay.RequestParamBuilder;
import app.sdk.core.adapter.TaskListAdapter;
import app.aso.tasklist.AdLoadListener;
import app.aso.tasklist.AsoTaskListCallback;
import app.aso.tasklist.LoadFailedCallback;
import app.aso.tasklist.RefreshCallback;
import app.aso.tasklist.TaskListHolder;
import app.aso.tasklist.TaskListLoadListener;
import app.mytask.wait.MyTaskWaiter;
import app.flow.step.StepRegistry;
import app.util2.EventBus;
import app.util2.NetworkUtil;
import app.util2.ToastHelper;
import app.overlay.module.apk.ApkUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * ASO任务列表界面
 */
public class AsoTaskListActivity extends EventActivity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout bannerLayout;  // banner容器
    public ViewPager guidePager;
    public LinearLayout guidePoints;  // 小圆点
    public View backView;  // 返回按钮
    public TextView myTaskText;
    public TextView noDataText;  // 加载失败或没有数据
    public ImageView[] pointImages;
    public ImageView noDataImage;
    public View emptyLayout;

    /**
     * adapter is attached to the RecyclerView in onCreate. presenter is passed to every
     * TaskListLoadListener created here, so each request gets the same instance.
     */
    public TaskListAdapter adapter = new TaskListAdapter();
    public TaskListHolder presenter = new TaskListHolder();
    public int currentPage;
    public ImageView guideImage;
    public ArrayList<String> items = new ArrayList<>();
    public Handler handler = new Handler();

    public static boolean loaded = false;
    /**
     * Delegates to the instance method, so the same network check applies.
     */
    public static void requestRefresh(AsoTaskListActivity layout) {
        layout.refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        refresh();
    }

    /**
     * Posts an empty list on the key subscribed with RefreshCallback, so that callback runs with
     * no new items and no request is made for another page.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // 发送空的加载结果
        EventBus.Holder.instance.post("ASO_LIST_LOAD_RESULT_KEY", new ArrayList<AsoTaskInfo>());
    }

    @Override
    public void onClick(View v) {
        if (v == noDataText) {
            refresh();
            ToastHelper.Holder.instance.show(getString(R.string.load_task_list), 0);
        }
        if (v == backView) {
            finish();
        }
        if (v == myTaskText) {
            StepRegistry.createStep("MYTASK_PAGE")
                    .evict(new MyTaskWaiter())
                    .target.start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView; if setting it fails,
        // the current theme stays.
        try {
            setTheme(ThemeStyleManager.Holder.instance.themeRes);
        } catch (Exception ignored) {
            // keep the current theme if the resource cannot be applied
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mc_activity_aso_task_list);

        refreshLayout = findViewById(R.id.refresh);
        // This activity handles both the pull-to-refresh and the load-more gestures of the layout.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView = findViewById(R.id.recycler);
        bannerLayout = findViewById(R.id.rl_banner);
        guidePager = findViewById(R.id.guide_vp);
        guidePoints = findViewById(R.id.guide_ll_point);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        backView = findViewById(R.id.back_img);
        backView.setOnClickListener(this);
        myTaskText = findViewById(R.id.my_task);
        myTaskText.setOnClickListener(this);
        emptyLayout = findViewById(R.id.ll_empty);
        noDataImage = findViewById(R.id.iv_nodata);
        noDataText = findViewById(R.id.tv_nodata);
        noDataText.setOnClickListener(this);
        // Gives the retry text a background in the configured theme colour.
        noDataText.setBackground(ApkUtils.createBackground(
               this, ThemeStyleManager.Holder.instance.themeColor, 25
       ));

        // 获取广告信息
        RequestParamBuilder.getInstance().request(0, 5, new AdLoadListener(this));

        // All three subscriptions are registered before the task-list request at the end of this
        // method starts. Each is bound to this activity and released by unsubscribe(this) in
        // onDestroy.
        final EventBus eventBus = EventBus.Holder.instance;
        eventBus.subscribe("ASO_LIST_REFRESH_RESULT_KEY", new ArrayList<AsoTaskInfo>(),
                new AsoTaskListCallback(this)).bindTo(this);
        eventBus.subscribe("ASO_LIST_LOAD_RESULT_KEY", new ArrayList<AsoTaskInfo>(),
                new RefreshCallback(this))
                .bindTo(this);

        eventBus.subscribe("ASO_LIST_REFRESH_KEY", String.class,
                new LoadFailedCallback(AsoTaskListActivity.this))
                .bindTo(this);
        // Initial load; later loads go through refresh, which adds a network check first.
        RequestParamBuilder.getInstance().execute(new TaskListLoadListener(presenter));
    }

    /**
     * With no connection it hides the list, shows the empty layout with the no_network image and
     * sends no request. Otherwise it starts a new load with the same presenter.
     */
    public final void refresh() {
        // 断网
        if (!NetworkUtil.isNetworkConnected()) {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noDataImage.setImageResource(R.drawable.no_network);
        } else {
            RequestParamBuilder.getInstance().execute(new TaskListLoadListener(presenter));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions registered for this activity on the shared bus.
        EventBus.Holder.instance.unsubscribe(this);
    }
}
