/*
 * Click handler that calls an optional NoticeDialog confirm callback and then dismisses that
 * dialog; NoticeDialog.setConfirmButton creates one for each call.
 */
package app.dialog;

import android.view.View;

/**
 * 通用对话框确认监听器，处理点击时的回调逻辑。
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final NoticeDialog dialog;
    public final NoticeDialog.ConfirmCallback callback;

    /**
     * 构造函数，初始化对话框和回调。
     */
    public ConfirmClickListener(NoticeDialog dialog, NoticeDialog.ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * 处理点击事件，触发回调并关闭对话框。
     */
    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onConfirm();
        }
        // Runs after the callback; with a null callback the click only closes the dialog.
        dialog.dismiss();
    }
}
