package app.offers.proxy.callback;

import android.content.Context;

/**
 * Loads the offer-wall SDK: its offer-wall class is loaded and instantiated once through
 * DiyOfferWallClient, so later reflective calls find it ready.
 */
public class SdkLoader {

    public static void load(Context context) {
        DiyOfferWallClient.getInstance(context).loadImpl();
    }
}
