/*
 * Handles the three clicks of a SexChooseDialog, chosen by the kind code given at construction.
 * Kinds 0 and 1 check a radio button and store sex 2 or 1. Kind 2 posts the stored sex in a
 * SexCommitEvent on the app event bus and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.eltetra.duowanenvelope.bean.event.SexCommitEvent;

import app.event.EventBusHolder;
import app.ui.dialog.SexChooseDialog;

public final class SexDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SexDialogClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        // Code 1 pairs with getRbMale and code 2 with getRbFlmale; the radio button is checked and
        // the value stored together so the two stay in step.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    // The event is posted before dismiss and carries whatever sex was last stored.
                    EventBusHolder.Companion.getInstance().post(new SexCommitEvent(((SexChooseDialog) this.target).getSex()));
                    ((SexChooseDialog) this.target).dismiss();
                    return;
                }
                throw null;
            } else {
                RadioButton radioButton = ((SexChooseDialog) this.target).getRbMale();
                if (radioButton != null) {
                    radioButton.setChecked(true);
                    ((SexChooseDialog) this.target).setSex(1);
                    return;
                }
                throw null;
            }
        } else {
            RadioButton radioButton2 = ((SexChooseDialog) this.target).getRbFlmale();
            if (radioButton2 != null) {
                radioButton2.setChecked(true);
                ((SexChooseDialog) this.target).setSex(2);
                return;
            }
            throw null;
        }
    }
}
