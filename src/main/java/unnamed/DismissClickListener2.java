/*
 * Handles the two buttons of CommonDialog2: id 0 dismisses it; id 1 first runs the dialog's
 * OnConfirmListener when one is set, then dismisses. Other ids reach throw null.
 */
package unnamed;

import android.view.View;

import app.ui.dialog.CommonDialog2;

/* Click listener shared by the buttons of CommonDialog2; the id selects the action. */
public final class DismissClickListener2 implements View.OnClickListener {
    public final int id;
    public final Object target;

    public DismissClickListener2(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            ((CommonDialog2) this.target).dismiss();
        } else if (i == 1) {
            // onConfirm runs before dismiss is called; a null listener is skipped and the dialog
            // closes anyway.
            CommonDialog2.OnConfirmListener listener = ((CommonDialog2) this.target).getCallback();
            if (listener != null) {
                listener.onConfirm();
            }
            ((CommonDialog2) this.target).dismiss();
        } else {
            throw null;
        }
    }
}
