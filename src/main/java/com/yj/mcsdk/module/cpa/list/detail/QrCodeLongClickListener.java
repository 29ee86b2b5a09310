/*
 * Long-press handler for a step's QR image; it starts a new thread running QrCodeSaveTask with the
 * captured step view and URL.
 */
package com.yj.mcsdk.module.cpa.list.detail;

import android.view.View;

public class QrCodeLongClickListener implements View.OnLongClickListener {
    public final String url;
    public final CpaStepView owner;

    public QrCodeLongClickListener(CpaStepView cpaStepView, String url) {
        this.owner = cpaStepView;
        this.url = url;
    }
    @Override
    public boolean onLongClick(View view) {
        new Thread(new QrCodeSaveTask(this)).start();
        return false;
    }

}
