/*
 * A click handler that opens the app market through MarketHelper, using the activity of the
 * MarketDialog it was created with.
 */
package ui.dialog;

import android.view.View;

import ad.market.MarketHelper;

public class MarketClickListener implements View.OnClickListener {
    public final MarketDialog marketDialog;

    public MarketClickListener(MarketDialog marketDialog) {
        this.marketDialog = marketDialog;
    }

    @Override
    public void onClick(View v) {
        MarketHelper.getInstance().openMarket(marketDialog.activity);
    }
}
