/*
 * A base fragment for paged lists built on SmartRefreshLayout. A subclass binds its views,
 * implements loadPage to fetch the page in currentPage, and passes the result to bindListData or
 * updateAdapter. Pull-to-refresh sets currentPage to 1, and load-more increments it before
 * loading. Load-more stays off until a page comes back full (at least pageSize items). At that
 * point this fragment registers itself as the load-more listener, and a short page switches
 * load-more off again.
 */
package com.eltetra.duowanenvelope.base;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eltetra.commonlib.base.BaseLazyFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public abstract class BaseRefreshFragment extends BaseLazyFragment implements OnRefreshListener, OnRefreshLoadMoreListener {

    /**
     * Pages are 1-based. onRefresh resets to 1 and onLoadMore increments before loading, so
     * loadPage should read currentPage as the page to fetch.
     */
    public int currentPage = 1;
    /**
     * A page with at least this many items counts as full, meaning more pages may follow.
     */
    public int pageSize = 10;

    /** The page to fetch under the name the older home list reads it by. */
    public int getPage() {
        return currentPage;
    }

    /**
     * The host screen, which the older task lists hand to the routers, launchers and presenters
     * that start other screens.
     */
    public Activity hostActivity() {
        return getActivity();
    }

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;


    public void scrollToTop(){
        if (recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null){
            // This goes through the registered refresh listener, so it reloads page 1.
            refreshLayout.autoRefresh();
        }
    }

    public void finishRefreshAndLoad(){
        if (refreshLayout != null){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    public void refresh(){
        // The argument may be null; onRefresh does not read it.
        this.onRefresh(refreshLayout);
    }

    public void bindRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        bindViews(smartRefreshLayout, null);
    }

    public void bindListData(BaseQuickAdapter adapter, List<?> dataList) {
        // With pageSize 10, a list of 10 items gives true, while 7 items or a null list give
        // false.
        final boolean hasNext = dataList != null && dataList.size() >= pageSize;
        updateAdapter(adapter, dataList, hasNext);
    }

    @Override
    public void onLoadMore(RefreshLayout refresh) {
        // Nothing in this class steps currentPage back, so it stays advanced even if loadPage
        // delivers nothing.
        currentPage++;
        loadPage();
    }

    public abstract void loadPage();

    public abstract void showEmpty(boolean showEmpty, String emptyText);

    @Override
    public void onRefresh(@Nullable RefreshLayout refresh) {

        currentPage = 1;
        loadPage();
    }

    public void bindViews(SmartRefreshLayout smartRefreshLayout, RecyclerView listView) {
        this.refreshLayout = smartRefreshLayout;
        this.recyclerView = listView;
        // Only refresh is wired here; load-more is turned on later by updateAdapter once a full
        // page arrives. The layout passed in must not be null.
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        this.refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Always replaces the data, whatever currentPage is, and leaves the load-more state untouched.
     */
    public void setAdapterData(BaseQuickAdapter adapter, List<?> dataList) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        adapter.setNewData(dataList);
        final boolean showEmpty = dataList == null || dataList.isEmpty();
        showEmpty(showEmpty, "");
    }

    public void updateAdapter(BaseQuickAdapter adapter, List<?> dataList, boolean hasNext) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Page 1 replaces the list and sets the empty state. Later pages append, and an empty
        // later page changes nothing.
        if (currentPage == 1) {
            adapter.setNewData(dataList);
            final boolean showEmpty = dataList == null || dataList.isEmpty();
            showEmpty(showEmpty, "");
        } else {
            if (dataList != null && !dataList.isEmpty()) {
                adapter.addData(dataList);
            }
        }
        // Needs a bound refreshLayout, since it is used here without a null check.
        if (hasNext) {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(true);
            // The combined listener also takes over refresh; it is the same object, so onRefresh
            // still runs.
            refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);
            refreshLayout.setEnableAutoLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(false);
        }
    }
}
