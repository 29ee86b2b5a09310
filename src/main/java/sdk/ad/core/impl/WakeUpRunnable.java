package sdk.ad.core.impl;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.common.AdData;

import sdk.ad.core.impl.util.DeviceInfo;

/** Reports a wake-up task 30 s after its deep link was opened. */
public class WakeUpRunnable implements Runnable {
    public final AdApi adApi;
    public final AdData adData;

    public WakeUpRunnable(AdApi adApi, AdData adData) {
        this.adApi = adApi;
        this.adData = adData;
    }

    @Override
    public void run() {
        AdManager m = AdManager.getInstance(adApi.context);
        DeviceInfo.httpGet(AdRequester.BASE + "wakeup/report?id=" + adData.getId() + "&cid=" + m.getConfig("app_id")
                + "&cuid=" + m.getConfig("user_id"), null);
    }
}
