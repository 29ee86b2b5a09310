/*
 * Handles the two buttons of RewardDialog: id 0 calls the dialog's confirm callback when one is
 * set and then dismisses the dialog; id 1 only dismisses. Any other id reaches throw null.
 */
package unnamed;

import android.view.View;

import app.ui.dialog.ConfirmCallback;
import app.ui.dialog.RewardDialog;

/* Click listener shared by the buttons of RewardDialog; the id selects the action. */
public final class PopupActionClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public PopupActionClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            // A null callback is skipped; the dialog closes either way.
            ConfirmCallback callback = ((RewardDialog) this.target).getListener();
            if (callback != null) {
                callback.onConfirm();
            }
            ((RewardDialog) this.target).dismiss();
        } else if (i == 1) {
            ((RewardDialog) this.target).dismiss();
        } else {
            throw null;
        }
    }
}
