package sdk.ad.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.TipActivity;
import com.drabevia.sdk.mdsdk.common.AdData;

import ad.install.task.TipDialog;

/**
 * The button of AdManager's permission dialog: opens the usage-access settings with the hint page
 * over them; once access is granted, the task is opened again.
 */
public class PermissionCallback implements TipDialog.ClickListener {
    public final AdManager manager;
    public final Activity activity;
    public final String appName;
    public final AdData adData;
    public final int type;

    public PermissionCallback(AdManager manager, Activity activity, String appName, AdData adData, int type) {
        this.manager = manager;
        this.activity = activity;
        this.appName = appName;
        this.adData = adData;
        this.type = type;
    }

    @Override
    public void onClick2() {
        if (sdk.ad.core.impl.util.DeviceInfo.hasUsageAccess(activity)) {
            manager.permissionDialog.dismiss();
            manager.openOrDownLoadApps(activity, adData, type);
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        Intent intent = new Intent(activity, TipActivity.class);
        intent.putExtra("name", appName);
        activity.startActivity(intent);
        manager.permissionDialog.setButtonText("设置好了");
    }
}
