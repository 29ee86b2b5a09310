// Stand-in for the YouMi offer-wall SDK's OffersBrowserConfig (vendor AAR, not served by any
// registry). The host reaches it by reflection through app.offers.proxy.OffersBrowserProxy. The
// stand-in has no offer-wall browser, so the look settings are accepted and dropped.
package ebz.lsds.qamj.os;

import android.content.Context;

public class OffersBrowserConfig {

    public OffersBrowserConfig(Context context) {
    }

    private static OffersBrowserConfig instance;

    /** The SDK's own entry (the older manager/AdsManager calls it directly, not by reflection). */
    public static synchronized OffersBrowserConfig getInstance(Context context) {
        if (instance == null) {
            instance = new OffersBrowserConfig(context);
        }
        return instance;
    }

    public void setBrowserTitleBackgroundColor(int color) {
    }

    public void setBrowserTitleText(String text) {
    }

    public void setLogoVisibility(boolean visible) {
    }

    public void setPointsLayoutVisibility(boolean visible) {
    }
}
