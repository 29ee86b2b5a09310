package ad.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;

/**
 * The ad SDK's check for an app market on the phone, and the way to open it.
 */
public final class MarketHelper {
    private static final MarketHelper INSTANCE = new MarketHelper();

    public static MarketHelper getInstance() {
        return INSTANCE;
    }

    /** True when some installed app handles market:// links. */
    public boolean isMarketInstalled(Context context) {
        return AppUtils.isIntentResolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), context);
    }

    /** Opens the phone's app market; a toast when there is none. */
    public void openMarket(Activity activity) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.postToMainThread(activity, "没有找到应用市场");
        }
    }
}
