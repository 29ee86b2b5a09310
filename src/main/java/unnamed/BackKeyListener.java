/*
 * Turns a back-key press on a dialog into choice code 2 for the builder's listener, the same code
 * CancelClickListener sends.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final DialogBuilder builder;

    public BackKeyListener(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first down event counts, so holding the key or releasing it reports nothing
        // more.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (builder.listener != null) {
                builder.listener.take(2);
            }
        }
        // Returning false leaves the dialog free to handle back itself.
        return false;
    }
}
