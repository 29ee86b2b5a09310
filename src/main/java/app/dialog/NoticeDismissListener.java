/*
 * Dismiss listener that finishes the Activity hosting a NoticeDialog each time that dialog is
 * dismissed, whatever caused the dismissal.
 */
package app.dialog;

import android.content.DialogInterface;

import android.app.Activity;

/**
 * 通用对话框消失监听器，用于在对话框关闭时执行活动销毁。
 */
public class NoticeDismissListener implements DialogInterface.OnDismissListener {

    /**
     * The dialog's context must be an Activity; any other context makes the cast in onDismiss
     * throw ClassCastException.
     */
    public final NoticeDialog dialog;
    public final NoticeDialog.NoticeListener listener;

    /**
     * 构造函数，初始化对话框和监听器。
     */
    public NoticeDismissListener(NoticeDialog dialog, NoticeDialog.NoticeListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * 处理对话框消失事件，关闭外层活动。
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ((Activity) this.dialog.context).finish();
    }
}
