/*
 * Implements the market dialog's listener and keeps the detail activity it receives, so dialog
 * callbacks can reach that activity.
 */
package com.drabevia.sdk.mdsdk;

import ui.dialog.MarketDialog;

public class ActivityCallback implements MarketDialog.MarketDialogListener {

    public final MarketDetailActivity outerActivity;

    public ActivityCallback(MarketDetailActivity activity) {
        this.outerActivity = activity;
    }
}
