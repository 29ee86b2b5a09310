package app.overlay.list;

import com.yj.mcsdk.recycler.IHolder;

import app.sdk.core.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.List;

/** Makes one row per item: the item as the row's data, laid out and bound by the given binder. */
public final class ItemBinderFactory {
    private ItemBinderFactory() {
    }

    public static List<ItemBinder> create(List<?> items, final ItemBinder binder) {
        List<ItemBinder> rows = new ArrayList<>();
        for (final Object item : items) {
            rows.add(new ItemBinder() {
                @Override
                public int getLayoutId(int viewType, Object data, List<ItemBinder> list) {
                    return binder.getLayoutId(viewType, data, list);
                }

                @Override
                public Object getItemData() {
                    return item;
                }

                @Override
                public void bind(TaskListAdapter adapter, IHolder holder, Object data, int position, List<ItemBinder> list) {
                    binder.bind(adapter, holder, data, position, list);
                }
            });
        }
        return rows;
    }
}
