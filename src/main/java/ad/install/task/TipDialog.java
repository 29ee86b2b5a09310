package ad.install.task;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import com.drabevia.sdk.mdsdk.R;

public class TipDialog {
    public Activity activity;
    public Dialog dialog;
    public View layoutView;
    public TextView describeView;
    public String title;
    public String describe;
    public TextView downloadView;
    public ClickListener listener;
    public TextView titleView;
    public ImageView iconView;

    //快速点击
    public static long lastClickTime;
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }



    public interface ClickListener {
        void onClick2();
    }

    public TipDialog(Activity activity, String title, String describe,
                     ClickListener listener) {
        this.activity = activity;
        this.title = title;
        this.describe = describe;
        this.listener = listener;

        createDialog();
    }

    public void show(String md, String iconUrl) {

        if(isFastClick()){
            return;
        }

        if (this.dialog == null) {
            createDialog();
        }
        if (!TextUtils.isEmpty(md)) {
            describeView.setText(md);
        } else
            describeView.setText("请开启有权查看使用情况权限");

        setButtonText("去开启");

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            AppUtils.loadImageAsync(iconUrl, iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {

            iconView.setVisibility(View.GONE);

        }
    }

    public final void createDialog() {
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (this.dialog == null) {
            dialog = new Dialog(activity, R.style.mdTaskDialog);
            layoutView = activity.getLayoutInflater().inflate(
                    R.layout.mdtec_tip_dialog_ll_new, null);
            titleView = (TextView) layoutView.findViewById(R.id.tv_title);
            describeView = (TextView) layoutView.findViewById(R.id.tv_describe);
            downloadView = (TextView) layoutView.findViewById(R.id.tv_download);
            iconView = (ImageView) layoutView.findViewById(R.id.mdtec_iv_icon);

            if (title != null) {
                titleView.setText(title);
            }
            if (describe != null) {
                describeView.setText(describe);
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutView);
            if (listener == null) {
                setButtonText("知道啦");
            }
            downloadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick2();
                    }
                }
            });
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void setButtonText(String text) {
        if (text != null) {
            downloadView.setText(text);
        }
    }

}
