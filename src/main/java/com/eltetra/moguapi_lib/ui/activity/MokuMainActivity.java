/*
 * Shows the task list in a pager with a single tab and keeps that list filled through
 * ApiDataHelper. onLoad sets up state, views, the pager and listeners in order, then loads tasks;
 * onRestart and pull-to-refresh load again. Every load replaces the contents of taskList in place.
 * Because the ToBeCompletedFragment holds that same list object, notifying the fragment is enough
 * to redraw it. A first load or a restart shows a loading dialog, while a refresh reports back
 * through finishRefreshing instead.
 */
package com.eltetra.moguapi_lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fendasz.moku.planet.entity.ApiDataCallBack;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.ApiDataHelper;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.fendasz.moku.planet.utils.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.eltetra.moguapi_lib.R;
import com.eltetra.moguapi_lib.adapter.MyFragmentPagerAdapter;
import com.eltetra.moguapi_lib.ui.fragment.ToBeCompletedFragment;
import app.ui.dialog.LoadingDialog;
import app.support.common.util.StatusBarUtils;
import reactive.base.functions.ThrowingRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 蘑菇任务列表
 */
public class MokuMainActivity extends BaseActivity {
    public static final String TAG = MokuMainActivity.class.getSimpleName();
    public LinearLayout rootLayout;
    // 代码中的ViewPager实例
    public ViewPager viewPager;
    // tablayout实例
    public TabLayout tabLayout;

    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles;

    /**
     * Position of the selected pager page, updated by the page-change listener; with the one page
     * initData adds, it stays 0.
     */
    public int currentPage;

    /**
     * Shared with the ToBeCompletedFragment by reference, so it has to be cleared and refilled
     * rather than reassigned, or the fragment would keep showing the old list.
     */
    public List<ClientSampleTaskData> taskList;


    /**
     * Set to this activity in createContentView; initStaticView casts it to Activity, and
     * loadTasks uses it for the dialog, the API call and toasts.
     */
    public Context context;

    public String userId;

    public ApiDataHelper apiDataHelper;


    public MokuMainActivity() {
    }

    @Override
    public View createContentView() {
        context = MokuMainActivity.this;
        rootLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.moku_activity_moku_main, null);
        return rootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed on: a restored ToBeCompletedFragment would be built without
        // its task list, and the pager would show it instead of the one initData builds.
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // apiDataHelper stays null when both getInstance attempts in initLoad throw, hence the
        // check.
        if (apiDataHelper != null) {
            apiDataHelper.closeDisposable();
        }
    }

    /**
     * 初始化Title
     */
    public final void initStaticView() {
        // Reads context and rootLayout, so createContentView must already have run.
        StatusBarUtils.setStatusBarColor((Activity) context, R.color.moku_primary);
        initTitle(true);
        setTitleText("蘑菇星球");

        tabLayout = rootLayout.findViewById(R.id.tablayout);
        viewPager = rootLayout.findViewById(R.id.viewpager);
    }

    /**
     * 初始化数据
     */
    public final void initData() {

        // Needs the lists created by initLoad and the views found by initStaticView; the fragment
        // is handed the taskList object itself, not a copy.
        ToBeCompletedFragment toBeCompletedFragment = new ToBeCompletedFragment(taskList, userId);

        fragments.add(toBeCompletedFragment);
        titles.add("待完成");

        // fragments and titles are parallel lists: index 0 holds the fragment and its tab title.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 初始化加载数据变量
     */
    public final void initLoad() {
        currentPage = 0;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        taskList = new ArrayList<>();
        new ArrayList<>();
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        try {
            // If getInstance throws, the SDK is started with this user and the app credentials,
            // and the helper is taken again.
            apiDataHelper = ApiDataHelper.getInstance(MokuMainActivity.this);
        } catch (MokuException e) {
            try {
                MokuHelper.startSdk(MokuMainActivity.this,
                        userId, MainActivity.MOGU_PLANET_APP_ID, MainActivity.MOGU_PLANET_APP_SECRET);
                apiDataHelper = ApiDataHelper.getInstance(MokuMainActivity.this);
            } catch (MokuException mokuException) {
                mokuException.printStackTrace();
            }
        }
    }

    /**
     * 监听事件
     */
    public final void initListener() {
        // 设置滑动和下拉刷新控件操作
        setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh loads without the dialog and calls finishRefreshing whether the load
                // succeeds or fails.
                loadTasks(new ThrowingRunnable() {
                    @Override
                    public void run() throws Exception {
                        finishRefreshing();
                    }
                });
            }
        }, currentPage);
        // viewpager的切换监听
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPage in step with the pager, so notifyToBeCompletedChanged only
                    // touches the fragment while it is the selected page.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 初始化基础
     * onLoad -> initLoad
     * -> initStaticView
     * -> initData
     * ->initListener
     * -> onReady
     */
    @Override
    public void onLoad() {
        // initLoad must come first because it creates the lists and the helper that the later
        // steps use.
        initLoad();
        initStaticView();
        initData();
        initListener();
        onReady();
    }

    /**
     * 加载任务信息
     */
    public final void onReady() {
        loadTasks(null);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads with the dialog whenever this activity comes back to the front, such as after
        // returning from a detail page.
        loadTasks(null);
    }

    /**
     * 刷新待完成页面的数据
     */
    public final void notifyToBeCompletedChanged() {
        // Page 0 is the only page and holds the ToBeCompletedFragment, which is why the cast
        // holds.
        if (currentPage == 0) {
            ((ToBeCompletedFragment) fragments.get(currentPage)).notifyDataSetChanged();
        }
    }

    /**
     * 加载任务列表; finishCallback 为空时显示加载框, 否则在完成后回调
     */
    public final void loadTasks(final ThrowingRunnable finishCallback) {
        // Posted to the UI thread so the dialog can be created and shown from any caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on every call but shown and dismissed only when finishCallback is null.
                final LoadingDialog dialog = new LoadingDialog(MokuMainActivity.this.context, "");
                if (finishCallback == null) {
                    dialog.show();
                }
                apiDataHelper.getTaskList(MokuMainActivity.this.context, new ApiDataCallBack<List<ClientSampleTaskData>>() {

                    @Override
                    public void success(int code, List<ClientSampleTaskData> tasks) {
                        // Clearing and then adding replaces the contents in place, keeping the
                        // object the fragment's adapter reads; for example, 5 old tasks and 3 new
                        // ones leave exactly 3.
                        taskList.clear();
                        taskList.addAll(tasks);
                        MokuMainActivity.this.notifyToBeCompletedChanged();
                        if (finishCallback != null) {
                            try {
                                // An exception from the callback is printed and dropped, so it
                                // never leaves the API callback.
                                finishCallback.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        LogUtils.logT("code:" + code + " message:" + msg);
                        // On error taskList is left as it was, so the fragment keeps the previous
                        // tasks; the failure is logged and shown in a toast with the message.
                        Toast.makeText(MokuMainActivity.this.context, "获取任务列表失败" + msg, Toast.LENGTH_SHORT).show();
                        if (finishCallback != null) {
                            try {
                                finishCallback.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

    }

}
