/*
 * Wraps an Android Dialog that has a title, a description and two buttons, and reports button taps
 * to an optional CommonDialogListener. The constructor builds the views right away. show() builds
 * them again if that first build was skipped, and ignores calls that come within 800 ms of the
 * last accepted one. Either button calls the listener and then cancels the dialog. Without a
 * listener, the dialog shrinks to a single acknowledge button.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.R;

public class CommonDialog {
    public TextView titleView;
    public TextView descView;
    public TextView downloadView;
    public TextView cancelView;
    public ImageView iconView;
    public Dialog dialog;
    public View contentView;
    public Activity activity;
    public String title,desc;
    public CommonDialogListener listener;
    /**
     * This field is static, so the 800 ms throttle is shared by every CommonDialog instance.
     */
    public static long lastClickTime;

    public interface CommonDialogListener{
        void onDownload();
        void onCancel();
    }
    public CommonDialog(Activity activity, String title, String content, CommonDialogListener listener){
        this.activity = activity;
        this.title = title;
        this.desc = content;
        this.listener = listener;
        buildDialog();
    }
    /**
     * For example, a call accepted at t=1000 sets the clock. A call at 1500 returns true and
     * leaves it at 1000. A call at 1800 returns false and records 1800. The method is synchronized
     * on the class, so concurrent callers update the clock one at a time.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public void show(){
        if (isFastClick()) {
            return;
        }
        if(dialog==null){
            buildDialog();
        }
        if(dialog!=null && !dialog.isShowing()){
            dialog.show();
        }
    }
    public final void buildDialog(){
        // Building happens at most once, and only while the activity is alive. If it is skipped,
        // the view fields stay null until a later build succeeds.
        if(activity == null || activity.isFinishing() || dialog != null) return;
        dialog = new Dialog(activity, R.style.mdTaskDialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.mdtec_common_dialog,null);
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
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // With no listener, the download button becomes a plain "知道啦" acknowledgement and the
        // cancel button is hidden.
        if(listener==null){
            setDownloadText("知道啦");
            setCancelText(null);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
                // cancel() is used rather than dismiss(), so any cancel listener on the dialog
                // also runs.
                dialog.cancel();
            }
        });
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDownload();
                }
                dialog.cancel();
            }
        });
    }

    public void setCancelText(String text){
        // Passing null hides the cancel button with GONE, so it takes no space. Non-null text
        // makes it visible again.
        if(text!=null){
            cancelView.setText(text);
            cancelView.setVisibility(View.VISIBLE);
        }else{
            cancelView.setVisibility(View.GONE);
        }
    }
    public void setDownloadText(String text){
        // Passing null leaves the current label unchanged.
        if(text!=null){
            downloadView.setText(text);
        }
    }

}
