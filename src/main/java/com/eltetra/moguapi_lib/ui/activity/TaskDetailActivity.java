package com.eltetra.moguapi_lib.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetra.moguapi_lib.R;
import com.fendasz.moku.planet.entity.ApiDataCallBack;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.ApiDataHelper;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;

/**
 * One Moku task, opened from the task list with the extras taskDataId and userId: its name,
 * reward, stock left and what to do, loaded from the SDK.
 */
public class TaskDetailActivity extends BaseActivity {
    private View content;
    private ApiDataHelper apiDataHelper;

    @Override
    public View createContentView() {
        content = LayoutInflater.from(this).inflate(R.layout.moku_activity_task_detail, null);
        return content;
    }

    @Override
    public void onLoad() {
        initTitle(true);
        setTitleText("任务详情");
        try {
            apiDataHelper = ApiDataHelper.getInstance(this);
        } catch (MokuException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        apiDataHelper.getTaskData(this, getIntent().getIntExtra("taskDataId", 0), new ApiDataCallBack<ClientSampleTaskData>() {
            @Override
            public void success(int code, ClientSampleTaskData task) {
                ((TextView) content.findViewById(R.id.moku_detail_name)).setText(task.getShowName());
                ((TextView) content.findViewById(R.id.moku_detail_reward)).setText("+" + task.getReward() + "元");
                ((TextView) content.findViewById(R.id.moku_detail_remaining)).setText("剩余" + task.getRemainingNum() + "份");
                ((TextView) content.findViewById(R.id.moku_detail_description)).setText(task.getDescription());
            }

            @Override
            public void error(int code, String msg) {
                Toast.makeText(TaskDetailActivity.this, "获取任务详情失败" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (apiDataHelper != null) {
            apiDataHelper.closeDisposable();
        }
    }
}
