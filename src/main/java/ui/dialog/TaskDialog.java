/*
 * Shows a task notice dialog with a title, a description and two buttons, plus a reward variant
 * through showReward. When a listener is given, cancelling the dialog finishes the host activity,
 * whether by a button or any other cancel. When there is none, the dialog becomes a single
 * acknowledge button and closing it leaves the activity open. TaskListener declares no methods, so
 * only whether the listener is null changes behaviour.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.MarketDetailActivity;
import com.drabevia.sdk.mdsdk.R;

import util.text.StringUtils;

public class TaskDialog {
    public TextView titleView;
    public TextView descView;
    public TextView downloadView;
    public TextView cancelView;
    public ImageView iconView;
    public Dialog dialog;
    public View contentView;
    public Activity activity;
    public String title,desc;
    public TaskListener listener;
    /**
     * This static clock is shared by all TaskDialog instances for the 800 ms throttle.
     */
    public static long lastClickTime;

    public interface TaskListener{
    }

    public TaskDialog(Activity activity, String title, String downloadValue, TaskListener listener){
        this.activity = activity;
        this.title = title;
        // The downloadValue argument fills the description view, not the download button.
        this.desc = downloadValue;
        this.listener = listener;
        buildDialog();
    }

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public final void buildDialog(){
        // Building happens at most once, and only while the activity is alive.
        if(activity == null || activity.isFinishing() || dialog != null) return;
        dialog = new Dialog(activity, R.style.mdTaskDialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.mdtec_tip_dialog_ll,null);
        titleView = (TextView)contentView.findViewById(R.id.tv_title);
        descView  = (TextView) contentView.findViewById(R.id.tv_describe);
        downloadView = (TextView) contentView.findViewById(R.id.tv_download);
        cancelView  = (TextView) contentView.findViewById(R.id.tv_cancel);
        iconView = (ImageView)contentView.findViewById(R.id.mdtec_iv_icon);

        if(title!=null){
            titleView.setText(title);
        }
        if(desc!=null){
            descView.setText(desc);
        }

        // Every cancel reaches this listener, including the back key and the button handlers
        // below, so all of these paths finish the activity when a listener is set.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener!=null){
                    activity.finish();
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Without a listener, the download button reads "知道啦" and the cancel button is removed
        // with GONE.
        if(listener==null){
            downloadView.setText("知道啦");
            cancelView.setVisibility(View.GONE);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    activity.finish();
                }
                // Here cancel() fires the cancel listener above, which calls finish as well.
                dialog.cancel();
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    activity.finish();
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Calls within 800 ms of the last accepted call are ignored. For example, point "50" renders
     * "任务已完成,已获得" followed by a red "50" and then "奖励" through Html.fromHtml. An empty or null
     * point shows plain text saying the reward will be granted later.
     */
    public void showReward(String point){
        if (isFastClick()) {
            return;
        }
        if(dialog==null){
            buildDialog();
        }

        // The icon is hidden and the description set in the constructor is replaced, whichever
        // branch runs.
        iconView.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(point)){
            String value = StringUtils.concat("任务已完成,已获得<font color='red'>",point,"</font>奖励");
            descView.setText(Html.fromHtml(value));
        }else{
            descView.setText("任务已完成，奖励将在稍后发放");
        }

        // Checking isShowing keeps a second reward call from showing the dialog twice.
        if(dialog!=null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
