package app.support.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetra.moguapi_lib.R;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;

import java.util.List;

/** Rows of the Moku demo's task list: name, reward and the stock left. Shows the list it is given. */
public class TaskListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ClientSampleTaskData> list;

    public TaskListAdapter(Context context, List<ClientSampleTaskData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClientSampleTaskData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.moku_item_task, parent, false);
        ClientSampleTaskData task = list.get(position);
        ((TextView) view.findViewById(R.id.moku_task_name)).setText(task.getShowName());
        ((TextView) view.findViewById(R.id.moku_task_reward)).setText("+" + task.getReward() + "元");
        ((TextView) view.findViewById(R.id.moku_task_remaining)).setText("剩余" + task.getRemainingNum() + "份");
        return view;
    }
}
