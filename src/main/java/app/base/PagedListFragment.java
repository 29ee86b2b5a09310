/*
 * Base for a paged, refreshable RecyclerView list. Subclasses load a page and pass the result to
 * showData or showDataWithLoadMore, which end the refresh, replace or append adapter rows and
 * report an empty list through showEmptyState. Pull-to-refresh resets page to 1 and load-more
 * increments it, and both reload through TaskListFragment.loadData, so page names the page being
 * requested.
 */
package app.base;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.invite.TaskListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public abstract class PagedListFragment extends BaseLazyFragment implements OnRefreshListener, OnRefreshLoadMoreListener {

    /**
     * One-based; while it is 1, the next result replaces the list instead of being appended.
     */
    public int page = 1;
    public int pageSize = 10;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public void showData(BaseQuickAdapter adapter, List<?> data) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        adapter.setNewData(data);
        showEmptyState(data == null || data.isEmpty(), "");
    }

    // 下拉刷新：回到第一页重新加载
    @Override
    public void onRefresh(@Nullable RefreshLayout layout) {
        page = 1;
        ((TaskListFragment) this).loadData();
    }

    public void showDataWithLoadMore(BaseQuickAdapter adapter, List<?> data, boolean isMore) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // Only the first page can set the empty state; an empty later page appends nothing and
        // leaves the rows as they were.
        if (page == 1) {
            adapter.setNewData(data);
            showEmptyState(data == null || data.isEmpty(), "");
        } else if (data != null && !data.isEmpty()) {
            adapter.addData(data);
        }

        // When isMore is false, load-more stays off until a later call passes true, which also
        // registers this fragment again as the listener.
        if (isMore) {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshLoadMoreListener(this);
            refreshLayout.setEnableAutoLoadMore(true);
        } else {
            refreshLayout.finishLoadMore();
            refreshLayout.setEnableLoadMore(false);
        }
    }

    // 上拉加载：请求下一页
    @Override
    public void onLoadMore(RefreshLayout layout) {
        page++;
        ((TaskListFragment) this).loadData();
    }

    public abstract void showEmptyState(boolean isEmpty, String message);
}
