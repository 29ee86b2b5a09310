/*
 * Handles the two buttons of DisableMarketDialog: id 0 calls the dialog's confirm callback, if one
 * is set, and then dismisses it; id 1 only dismisses. Any other id reaches throw null, a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import app.ui.dialog.ConfirmCallback;
import app.ui.dialog.DisableMarketDialog;

/* Click listener shared by the buttons of DisableMarketDialog; the id selects the action. */
public final class DialogActionClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public DialogActionClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            // The callback is optional; a null one is skipped and the dialog still closes.
            ConfirmCallback callback = ((DisableMarketDialog) this.target).getListener();
            if (callback != null) {
                callback.onConfirm();
            }
            ((DisableMarketDialog) this.target).dismiss();
        } else if (i == 1) {
            ((DisableMarketDialog) this.target).dismiss();
        } else {
            throw null;
        }
    }
}
