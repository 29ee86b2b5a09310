/*
 * Receives the three task lists loaded by the SDK, converts each one to a bindable item list, and
 * publishes the results on the default event bus. The lists are published in the order auditing,
 * complete, fail, each under its own key, and subscribers must register under those same keys to
 * receive them.
 */
package app.mytask.list.view;

import com.yj.mcsdk.SDKManager;
import com.yj.mcsdk.module.mytask.list.MyTaskInfo;

import app.util2.EventBus.BusHolder;

import java.util.ArrayList;
import java.util.List;

public class MyTaskListLoadListener implements SDKManager.AsoAuditingTaskListListener {

    public final MyTaskListConverter converter;

    public MyTaskListLoadListener(MyTaskListConverter converter) {
        this.converter = converter;
    }

    @Override
    public void onLoaded(ArrayList<MyTaskInfo> auditingList, ArrayList<MyTaskInfo> completeList, ArrayList<MyTaskInfo> failList) {

        List auditingItems = MyTaskListConverter.convertList(converter, auditingList);
        BusHolder.DEFAULT_BUS.publish("MYTASK_AUDITING_LIST_REFRESH_RESULT_KEY", auditingItems);

        List completeItems = MyTaskListConverter.convertList(converter, completeList);
        BusHolder.DEFAULT_BUS.publish("MYTASK_COMPLETE_LIST_REFRESH_RESULT_KEY", completeItems);

        List failItems = MyTaskListConverter.convertList(converter, failList);
        BusHolder.DEFAULT_BUS.publish("MYTASK_FAIL_LIST_REFRESH_RESULT_KEY", failItems);
    }
}
