/*
 * When the SDK delivers a loaded ASO task list, wraps the tasks with TaskItemBinder through
 * ItemBinderFactory. It then posts the resulting binder list on the event bus under the list
 * refresh key, for subscribers to redraw the list.
 */
package app.aso.tasklist;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.aso.list.AsoTaskInfo;

import app.overlay.list.ItemBinder;
import app.overlay.list.ItemBinderFactory;
import app.util2.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaskListLoadListener implements SDKManager.AsoTaskListListener {
    public final TaskListHolder owner;

    public TaskListLoadListener(TaskListHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(ArrayList<AsoTaskInfo> list) {
        List<ItemBinder> objs = ItemBinderFactory.create(list, new TaskItemBinder());
        EventBus.instance.post("ASO_LIST_REFRESH_RESULT_KEY", objs);
    }
}
