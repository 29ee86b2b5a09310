package ad.install.task;

import android.content.Intent;
import android.net.Uri;

import com.drabevia.sdk.mdsdk.CplWebViewActivity;

import ui.dialog.CommonDialog;

public class UninstallCallback implements CommonDialog.CommonDialogListener {

    public final CplWebViewActivity activity;

    public UninstallCallback(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownload() {
        String tmpPackageName = activity.packageName;

        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + tmpPackageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        activity.adTracker.reportAd("removeConfirm", activity.packageName,
                activity.adId, activity.fromSource);
    }

    @Override
    public void onCancel() {

    }

}
