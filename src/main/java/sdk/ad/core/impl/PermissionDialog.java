package sdk.ad.core.impl;

import android.app.Activity;

import ad.install.task.TipDialog;

/** The usage-access permission dialog of AdManager.openOrDownLoadApps: the ad SDK's TipDialog without a title. */
public class PermissionDialog extends TipDialog {
    public PermissionDialog(Activity activity, String text, TipDialog.ClickListener listener) {
        super(activity, null, text, listener);
    }
}
