/*
 * Upload callback that closes the activity's upload dialog, but only if the dialog exists and is
 * still showing. The uploader casts its callback to this type.
 */
package app.aso.task.dialog;

import com.yj.mcsdk.module.aso.list.detail.AsoTaskBoostTestActivity;

public class DialogDismissAction implements ScreenshotUploader.UploadCallback {
    public final AsoTaskBoostTestActivity activity;

    public DialogDismissAction(AsoTaskBoostTestActivity owner) {
        activity = owner;
    }

    public void dismissDialog() {
        if (activity.uploadDialog != null && activity.uploadDialog.isShowing()) {
            activity.uploadDialog.dismiss();
        }
    }
}
