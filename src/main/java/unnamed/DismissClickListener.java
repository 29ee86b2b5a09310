/*
 * Click handler whose action code selects a branch. Codes 0 and 1 both dismiss the
 * WithdrawSuccessDialog held in owner. Any other code throws a NullPointerException through throw
 * null.
 */
package unnamed;

import android.view.View;

import app.ui.dialog.WithdrawSuccessDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            ((WithdrawSuccessDialog) owner).dismiss();
            return;
        }
        ((WithdrawSuccessDialog) owner).dismiss();
    }

    public DismissClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
