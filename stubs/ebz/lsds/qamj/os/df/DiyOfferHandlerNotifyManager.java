// Stand-in for the YouMi offer-wall SDK's DiyOfferHandlerNotifyManager (vendor AAR, not served by
// any registry), under the names app.offers.proxy.callback.HandlerBootstrap calls by reflection:
// static i() gives the manager, a(Handler) takes the host's handler, to which the SDK sends its
// offer events (3000-3005). DiyOfferWallManager's offer downloads send theirs to it.
package ebz.lsds.qamj.os.df;

import android.os.Handler;

public class DiyOfferHandlerNotifyManager {

    private static final DiyOfferHandlerNotifyManager INSTANCE = new DiyOfferHandlerNotifyManager();

    public Handler handler;

    public static DiyOfferHandlerNotifyManager i() {
        return INSTANCE;
    }

    public void a(Handler handler) {
        this.handler = handler;
    }
}
