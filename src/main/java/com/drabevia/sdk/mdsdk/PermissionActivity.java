package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import app.util.AppUtils;
import ad.install.task.AdManager;
import ad.install.task.TipDialog;
import app.ui.task.ActivityChecks;

public class PermissionActivity extends Activity {

    public TipDialog permissionDialog;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        activity = this;
        final String appName = AdManager.getInstance(PermissionActivity.this).getPref("app_name");
        String iconUrl = AdManager.getInstance(activity).getPref("iconUrl");

        permissionDialog = new TipDialog(activity, null, "请开启" + appName+ "有权查看使用情况权限", new TipDialog.ClickListener() {
            @Override
            public void onClick2() {
                // 开启使用情况访问权限 android.permission.PACKAGE_USAGE_STATS
                if (ActivityChecks.isUsageSupported(activity)) {
                    if (!ActivityChecks.hasUsageAccess(activity)) {
                        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        final Intent intent = new Intent(activity, TipActivity.class);
                        intent.putExtra("name", appName);
                        if (Build.VERSION.SDK_INT > 24) {
                            activity.startActivity(intent);
                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT <= 24) {
                                    intent.putExtra("name", appName);
                                    activity.startActivity(intent);
                                }
                                permissionDialog.setButtonText("设置好了");
                            }
                        }, 1200);

                        permissionDialog.listener = new TipDialog.ClickListener() {
                            @Override
                            public void onClick2() {
                                if (!ActivityChecks.hasUsageAccess(activity)) {
                                    AppUtils.postToMainThread(activity, "还没有设置好哦");
                                }
                                permissionDialog.dismiss();
                            }
                        };
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        permissionDialog.show(appName,iconUrl);
        permissionDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
