/*
 * Click handler that calls an optional CpaDialog confirm callback and then dismisses the dialog it
 * was built with.
 */
package app.dialog;

import android.view.View;

/**
 * 通用对话框确认监听器，处理点击时的回调逻辑。
 */
public class CpaClickListener implements View.OnClickListener {
    public final CpaDialog dialog;
    public final CpaDialog.ConfirmListener callback;

    /**
     * 构造函数，初始化对话框和回调。
     */
    public CpaClickListener(CpaDialog dialog, CpaDialog.ConfirmListener callback) {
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
        // Dismissal follows the callback, so a null callback leaves a click that only closes the
        // dialog.
        dialog.dismiss();
    }
}
