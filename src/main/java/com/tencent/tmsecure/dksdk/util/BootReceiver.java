package com.tencent.tmsecure.dksdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Package-added broadcasts for the H5 ad page: passes the installed package to BootReceiverListener. */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            BootReceiverListener.getInstance().onInstalled(intent.getData().getSchemeSpecificPart());
        }
    }
}
