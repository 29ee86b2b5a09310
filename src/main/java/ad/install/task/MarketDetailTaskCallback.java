package ad.install.task;

import com.drabevia.sdk.mdsdk.ActivityCallback;
import com.drabevia.sdk.mdsdk.MarketDetailActivity;

import app.ui.task.ActivityChecks;

/**
 * After the usage-access permission is granted from the market dialog: opens the market search
 * for the task's keyword and goes on as the dialog does when the permission is already there.
 */
public class MarketDetailTaskCallback implements TipDialog.ClickListener {
    public final ActivityCallback callback;

    public MarketDetailTaskCallback(ActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick2() {
        MarketDetailActivity activity = callback.outerActivity;
        activity.openMarketSearch(activity.keyword, activity.adData.getMarketPackage());
        activity.handler.post(new TaskPollRunnable(activity));
        if (ActivityChecks.isFloatWindowAllowed(activity)) {
            MarketDetailActivity.showFloatView(activity);
        }
        activity.searchHelper.dismiss();
    }
}
