/*
 * A NoticeDialog cancel callback that finishes the host page's activity when the dialog is
 * cancelled.
 */
package app.cpa.task;

import app.dialog.NoticeDialog;

public class ExitOnCancelListener implements NoticeDialog.CancelCallback {
    public final CpaTaskPage host;

    public ExitOnCancelListener(CpaTaskPage host) {
        this.host = host;
    }

    @Override public void onCancel() {
        this.host.activity.finish();
    }
}
