/*
 * A NoticeDialog confirm callback that finishes the host page's activity when the confirm button
 * fires.
 */
package app.cpa.task;

import app.dialog.NoticeDialog;

public class ExitOnConfirmListener implements NoticeDialog.ConfirmCallback {
    public final CpaTaskPage host;

    public ExitOnConfirmListener(CpaTaskPage host) {
        this.host = host;
    }

    @Override public void onConfirm() {
        this.host.activity.finish();
    }
}
