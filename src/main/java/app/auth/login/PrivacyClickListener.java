/*
 * Handles a tap on the entry of dialog.clickItems picked by index. If that item's closeOnClick is
 * set, it first finishes the Activity in PrivacyDialog's static weak reference, if that Activity
 * still exists. It then passes dialog.target and the tapped view to the item's callback, if there
 * is one.
 */
package app.auth.login;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class PrivacyClickListener implements View.OnClickListener {

    public final PrivacyDialog dialog;
    public final int index;

    @Override
    public void onClick(View v) {
        if (dialog.clickItems.get(index).closeOnClick) {
            WeakReference<Activity> reference = PrivacyDialog.activityReference;
            if (reference != null && reference.get() != null) {
                PrivacyDialog.activityReference.get().finish();
            }
        }

        if (dialog.clickItems.get(index).callback != null) {
            dialog.clickItems.get(index).callback.onItemClick(dialog.target, v);
        }
    }

    public PrivacyClickListener(PrivacyDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }
}
