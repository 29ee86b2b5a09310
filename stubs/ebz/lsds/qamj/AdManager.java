// Stand-in for the YouMi offer-wall SDK's AdManager (vendor AAR, not served by any registry), under the
// package of the other YouMi stand-ins (os/OffersManager, os/OffersBrowserConfig); the older
// manager/AdsManager named the same SDK as fsa.wes.ddt. Without the offer-wall server there is no session
// to set up: init is accepted and does nothing. Only the members the app calls.
package ebz.lsds.qamj;

import android.content.Context;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean debug) {
    }
}
