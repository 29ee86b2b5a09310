/*
 * Base for a paged list screen built on SmartRefreshLayout and a BaseQuickAdapter. Pull-to-refresh
 * sets pageNum back to 1 and load-more adds one to it. Both then call requestData, which calls
 * loadData; subclasses override loadData to fetch a page and pass it to showListData, either
 * directly or through setLoadMore. showListData replaces or appends adapter rows depending on
 * pageNum, and turns load-more on only when a full page came back. Its final step calls
 * refreshLayout without a null check, so initRefresh must bind the views before any page is shown.
 */
package com.eltetra.duowanenvelope.base;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public abstract class BaseRefreshActivity extends DuowanBaseActivity implements OnRefreshListener, OnRefreshLoadMoreListener {

    public int pageNum = 1;
    public int pageSize = 10;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public void requestData() {
        loadData();
    }

    public void showEmptyView(boolean show) {
    }

    // The second shape of this base (WithdrawProgressActivity, MessageActivity): the views are bound
    // with initRefresh, a page is asked for in loadData and handed to setLoadMore, finishLoad stops
    // the spinners; currentPage and page are pageNum under their names.
    public void loadData() {
    }

    public int getCurrentPage() {
        return pageNum;
    }

    public int getPage() {
        return pageNum;
    }

    public void initRefresh(SmartRefreshLayout refresh, RecyclerView list) {
        this.refreshLayout = refresh;
        this.recyclerView = list;
        refresh.setOnRefreshListener(this);
        // Load-more stays off until showListData sees a full page, so the first screen can only be
        // pulled to refresh.
        refresh.setEnableLoadMore(false);
    }

    public void setLoadMore(BaseQuickAdapter adapter, List<?> listData) {
        showListData(adapter, listData);
    }

    public void finishLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 展示列表数据
     *
     * @param adapter  Adapter
     * @param listData 数据列表
     */
    public void showListData(BaseQuickAdapter adapter, List<?> listData) {
        // With pageSize 10, a result of 10 rows means more may follow, while 7 rows means this was
        // the last page; a null list counts as the last page.
        boolean nextPage = listData != null && listData.size() >= pageSize;
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Page 1 replaces all adapter data, so a refresh drops every earlier page; the empty view
        // is shown only when this first page has no rows.
        if (pageNum == 1) {
            adapter.setNewData(listData);
            //处理空视图
            if (listData == null || listData.isEmpty()) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        } else {
            // On later pages an empty or null result leaves the adapter's rows untouched.
            if (listData == null || listData.isEmpty()) {
                //数据源为空
            } else {
                adapter.addData(listData);
            }
        }

        //处理刷新
        if (nextPage) {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(true);
            // This replaces the refresh listener set in initRefresh with the combined one so that
            // onLoadMore also reaches this class.
            refreshLayout.setOnRefreshLoadMoreListener(this);
            refreshLayout.setEnableAutoLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(false);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        requestData();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // From page 2, the next pull-up asks for page 3; pageNum is raised before requestData so
        // loadData sees the new number.
        pageNum = pageNum + 1;
        requestData();
    }

}
