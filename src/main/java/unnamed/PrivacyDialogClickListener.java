/*
 * Click handler for an AuthHintDialog held in owner, with action selecting the branch. Action 0
 * only dismisses. Action 1 proceeds only when the dialog's mCheckBox is checked: it calls the
 * presenter's onConfirm when a presenter exists, then dismisses. When the box is unchecked, action
 * 1 shows a short toast and leaves the dialog open. Other codes throw a NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import app.ui.dialog.AuthHintDialog;
import app.ui.dialog.ConfirmCallback;

import com.eltetra.duowanenvelope.R;


import app.util.AppUtils;

public final class PrivacyDialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            CheckBox checkBox = ((AuthHintDialog) owner).requireView().findViewById(R.id.mCheckBox);
            if (checkBox.isChecked()) {
                ConfirmCallback confirmCallback = ((AuthHintDialog) owner).getPresenter();
                // A null presenter skips the confirmation, but the dialog is still dismissed.
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
                ((AuthHintDialog) owner).dismiss();
            } else {
                AppUtils.showShortToast("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u4e0b\u65b9\u9690\u79c1\u653f\u7b56");
            }
            return;
        }
        ((AuthHintDialog) owner).dismiss();
    }

    public PrivacyDialogClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
