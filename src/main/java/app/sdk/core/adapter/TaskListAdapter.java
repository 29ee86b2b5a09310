package app.sdk.core.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yj.mcsdk.recycler.IHolder;

import app.overlay.list.ItemBinder;

import java.util.ArrayList;
import java.util.List;

/** The SDK's list adapter: each row is an ItemBinder that names its layout and fills it. */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.Holder> {
    public final List<ItemBinder> items = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        ItemBinder row = items.get(position);
        return row.getLayoutId(0, row.getItemData(), items);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemBinder row = items.get(position);
        row.bind(this, holder, row.getItemData(), position, items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder implements IHolder {
        private final SparseArray<View> views = new SparseArray<>();

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        @Override
        public View getItemView() {
            return itemView;
        }
    }
}
