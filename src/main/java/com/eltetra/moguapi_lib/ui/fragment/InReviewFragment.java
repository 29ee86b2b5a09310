/*
 * Shows an in-review task list layout whose empty image is made visible once the host activity is
 * created, but only if the task list is present and empty.
 */
package com.eltetra.moguapi_lib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.eltetra.moguapi_lib.R;

import java.util.List;

/**
 * 包审中任务列表
 */
public class InReviewFragment extends Fragment {
    /**
     * Read only in onActivityCreated; while it is null, the empty image keeps the visibility set
     * in the layout.
     */
    public List<ClientSampleTaskData> taskList;
    // 无任务提示
    public ImageView emptyImage;
    // context
    public Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.moku_fragment_in_review, container, false);
        emptyImage = inflate.findViewById(R.id.iv_empty);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();


        // 列表为空时显示emptyImage控件
        if (taskList != null && taskList.size() == 0) {
            // emptyImage was found in onCreateView, which runs before onActivityCreated.
            emptyImage.setVisibility(View.VISIBLE);
        }
    }
}
