/*
 * Lists the tasks still to be done and opens a detail page when one is tapped. The list object
 * comes from the constructor and is shared with the activity that refills it. After each refill
 * the activity calls notifyDataSetChanged, which redraws the adapter and toggles the empty image.
 * onActivityCreated registers the list with the host's pull-to-refresh and builds the adapter, so
 * notifications before then do nothing.
 */
package com.eltetra.moguapi_lib.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.eltetra.moguapi_lib.R;
import com.eltetra.moguapi_lib.ui.activity.BaseActivity;
import com.eltetra.moguapi_lib.ui.activity.TaskDetailActivity;

import app.support.common.adapter.TaskListAdapter;

import java.util.List;

/**
 * 待完成任务列表
 */
@SuppressLint("ValidFragment")
public class ToBeCompletedFragment extends Fragment {
    public ListView listView;
    // 任务列表
    public List<ClientSampleTaskData> taskList;
    // 无任务提示
    public ImageView emptyImage;
    // context
    public Context context;
    // adapter
    public TaskListAdapter adapter;
    // userId
    public String userId;

    /**
     * Leaves taskList null, in which case onActivityCreated builds no adapter and the list stays
     * empty.
     */
    public ToBeCompletedFragment() {
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public ToBeCompletedFragment(List<ClientSampleTaskData> taskList, String userId) {
        this.taskList = taskList;
        this.userId = userId;
    }

    /**
     * 打开详情页面
     *
     * @param clientSampleTaskId ClientSampleTask id
     */
    public final void gotoDetail(Integer clientSampleTaskId) {
        // context is set in onActivityCreated, so this only works after that point; the id is put
        // in as a primitive int extra.
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("taskDataId", clientSampleTaskId.intValue());
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * notifyData changed
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Zero tasks shows the image; any other count hides it with INVISIBLE, which keeps its
            // layout space.
            if (taskList.size() == 0) {
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                emptyImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.moku_fragment_to_be_completed, container, false);
        listView = inflate.findViewById(R.id.lv_task);
        emptyImage = inflate.findViewById(R.id.iv_empty);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // 列表滚动到顶部时才允许下拉刷新
        ((BaseActivity) context).initFreshableView(listView, new BaseActivity.RefreshCondition() {
            @Override
            public boolean canRefresh(MotionEvent motionEvent) {
                View view = listView.getChildAt(0);
                if (view != null) {
                    // For example, first visible position 2, or position 0 scrolled so its top is
                    // negative, gives false; an empty list has no child 0 and always allows a
                    // refresh.
                    return listView.getFirstVisiblePosition() == 0 && view.getTop() == 0;
                }
                return true;
            }
        });


        if (taskList != null) {
            adapter = new TaskListAdapter(context, taskList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes taskList directly, since the adapter was built on that same
                    // list.
                    gotoDetail(taskList.get(position).getTaskDataId());
                }
            });

        }
    }

}
