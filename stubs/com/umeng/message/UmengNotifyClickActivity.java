/*
 * Stands in for UMeng push's UmengNotifyClickActivity (com.umeng.umsdk:push, not served): the
 * activity a vendor-channel push notification opens; it hands the notification's intent to
 * onMessage when it is created or brought back.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
