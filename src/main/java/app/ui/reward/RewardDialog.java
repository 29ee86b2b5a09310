/*
 * Builds a non-cancelable reward dialog from a layout, with a coins text and a go button whose
 * click closes the dialog and then notifies a RewardConfirmListener. The constructor builds the
 * dialog at once, and a static 800 ms guard lets callers filter repeated taps.
 */
package app.ui.reward;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.R;

/**
 * 领奖弹窗/ RewardDialog class
 */
public class RewardDialog {
    public Activity activity;
    public Dialog dialog;
    public View view;
    public TextView awardText;
    public RewardConfirmListener listener;

    /**
     * Shared by every instance, so the double-click window is global; it starts at 0, so the first
     * call is never a double click.
     */
    public static long lastClickTime;

    public RewardDialog(Activity activity, RewardConfirmListener listener) {
        this.activity = activity;
        this.listener = listener;
        createDialog();
    }

    /**
     * Only accepted clicks move lastClickTime: taps at 1000, 1500 and 1900 ms return false, true,
     * false, since 1900 minus 1000 is 900.
     */
    public static synchronized boolean isDoubleClick() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 800) {
            return true;
        } else {
            lastClickTime = clickTime;
        }
        return false;
    }

    public final void createDialog() {
        // With no usable activity the dialog stays null and the button is never wired.
        if (activity == null || activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.mdTaskDialog);
            view = activity.getLayoutInflater().inflate(R.layout.dialog_js_ads_award, null);
            awardText = (TextView) view.findViewById(R.id.txt_award_coins);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(view);

            view.findViewById(R.id.bt_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        // Cancel runs before onConfirm, so the listener sees the dialog already
                        // closed.
                        dialog.cancel();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }
            });
        }
    }

    public interface RewardConfirmListener {
        void onConfirm();
    }
}
