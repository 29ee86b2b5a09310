package app.overlay.list;

import com.yj.mcsdk.recycler.IHolder;

import app.sdk.core.adapter.TaskListAdapter;

import java.util.List;

/** One row of a list: its layout, its data and how the data fills the row. */
public interface ItemBinder {
    int getLayoutId(int viewType, Object item, List<ItemBinder> list);

    Object getItemData();

    void bind(TaskListAdapter adapter, IHolder holder, Object item, int position, List<ItemBinder> list);
}
