package app.base;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.invite.TaskListFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Paging state shared by pull-to-refresh and load-more. The page number starts at 1, and page 1
 * always replaces the adapter content instead of appending to it.
 */
public abstract class PagedListFragment extends BaseLazyFragment implements f.u.a.a.g.d, f.u.a.a.g.e {

    public int page = 1;
    public int pageSize = 10;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;

    public void showData(BaseQuickAdapter adapter, List<?> data) {
        if (refreshLayout != null) {
            refreshLayout.d();
        }
        adapter.setNewData(data);
        showEmptyState(data == null || data.isEmpty(), "");
    }

    // 下拉刷新：回到第一页重新加载
    @Override
    public void b(@Nullable f.u.a.a.c.i layout) {
        page = 1;
        ((TaskListFragment) this).loadData();
    }

    public void showDataWithLoadMore(BaseQuickAdapter adapter, List<?> data, boolean isMore) {
        if (refreshLayout != null) {
            refreshLayout.d();
        }
        // Only page 1 sets the empty state. A later page that comes back empty appends nothing and
        // leaves the rows already shown.
        if (page == 1) {
            adapter.setNewData(data);
            showEmptyState(data == null || data.isEmpty(), "");
        } else if (data != null && !data.isEmpty()) {
            adapter.addData(data);
        }

        if (isMore) {
            refreshLayout.c();
            refreshLayout.h(true);
            refreshLayout.a(this);
            refreshLayout.c(true);
        } else {
            refreshLayout.c();
            refreshLayout.h(false);
        }
    }

    // 上拉加载：请求下一页
    @Override
    public void a(f.u.a.a.c.i layout) {
        // The page number is raised before loading, so loadData must read the new value. The cast
        // means only a TaskListFragment can use these handlers.
        page++;
        ((TaskListFragment) this).loadData();
    }

    public abstract void showEmptyState(boolean isEmpty, String message);
}
