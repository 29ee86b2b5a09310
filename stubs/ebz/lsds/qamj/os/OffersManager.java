// Stand-in for the YouMi offer-wall SDK's OffersManager (vendor AAR, not served by any registry).
// The host reaches it by reflection through app.offers.proxy.OffersManagerProxy. Without the
// offer-wall server there is no session to set up, so the calls are accepted and do nothing.
package ebz.lsds.qamj.os;

import android.content.Context;

public class OffersManager {

    public OffersManager(Context context) {
    }

    private static OffersManager instance;

    /** The SDK's own entry (the older manager/AdsManager calls it directly, not by reflection). */
    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager(context);
        }
        return instance;
    }

    public void setCustomUserId(String userId) {
    }

    public void setUsingServerCallBack(boolean using) {
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }
}
