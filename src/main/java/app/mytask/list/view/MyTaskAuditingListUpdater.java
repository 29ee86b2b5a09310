/*
 * Responds to a refreshed list of items under review by switching the screen between the list and
 * its empty layout. A non-empty list replaces every adapter item with the new ones and then tells
 * the adapter to redraw. The data must be a non-null List, since isEmpty is called on it without a
 * check.
 */
package app.mytask.list.view;

import android.view.View;

import com.yj.mcsdk.module.mytask.list.MyTaskActivity;

import app.sdk.core.adapter.TaskListAdapter;
import app.util2.EventBus;

import java.util.List;

public class MyTaskAuditingListUpdater implements EventBus.Callback {

    public final MyTaskActivity activity;

    public MyTaskAuditingListUpdater(MyTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object data) {

        List items = (List) data;

        if (items.isEmpty()) {

            activity.auditingList.setVisibility(View.GONE);
            activity.emptyLayoutAuditing.setVisibility(View.VISIBLE);

        } else {

            activity. auditingList.setVisibility(View.VISIBLE);
            activity.emptyLayoutAuditing.setVisibility(View.GONE);

            TaskListAdapter adapter = activity.auditingAdapter;
            // Clearing before adding makes the new list replace the old items instead of adding to
            // them.
            adapter.items.clear();
            adapter.items.addAll(items);
            activity.auditingAdapter.notifyDataSetChanged();

        }

    }
}
