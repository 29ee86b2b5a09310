/*
 * Handles two views of WithdrawActivity by id: 0 finishes the activity and 1 opens
 * BindAlipayctivity through IntentLauncher. target must be a WithdrawActivity, and any other id
 * reaches throw null.
 */
package unnamed;

import android.view.View;

import com.eltetra.duowanenvelope.view.BindAlipayctivity;
import com.eltetra.duowanenvelope.view.WithdrawActivity;

import app.storage.IntentLauncher;

/* Click listener shared by the views of WithdrawActivity; the id selects the action. */
public final class WithdrawClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public WithdrawClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            ((WithdrawActivity) this.target).finish();
        } else if (i == 1) {
            IntentLauncher.Companion.start((WithdrawActivity) this.target, BindAlipayctivity.class);
        } else {
            throw null;
        }
    }
}
