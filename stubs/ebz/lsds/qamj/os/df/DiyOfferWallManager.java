// Stand-in for the YouMi offer-wall SDK's DiyOfferWallManager (vendor AAR, not served by any
// registry). The host reaches it by reflection through
// app.offers.proxy.callback.DiyOfferWallClient. The offer-wall server is not reachable from
// here, so every list answers "no offers": an empty page in the SDK's answer format
// ({"data": <page JSON>}), and nothing can be opened or downloaded.
package ebz.lsds.qamj.os.df;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyOfferWallManager {

    /** Codes of startAddFansForHostSDK, as the host reads them. */
    public static final int OK = 0;
    public static final int INVALID_DATA = 1;
    public static final int WECHAT_NOT_INSTALLED = 4;

    private final Context context;

    public DiyOfferWallManager(Context context) {
        this.context = context;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    /** An empty AppSummaryObjectList page: "a".."d" counters, "e" the entries. */
    public String getOfferWallAdListForHostSDK(int pageIndex, int perPageNumber, int classif) {
        try {
            JSONObject page = new JSONObject()
                    .put("a", 0).put("b", 0).put("c", pageIndex).put("d", perPageNumber)
                    .put("e", new JSONArray());
            return new JSONObject().put("data", page.toString()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** An empty AddFansAdList page: "a" page index, "b" page size, "c" the entries. */
    public String requestAddFansAdListForHostSDK(int pageIndex, int perPageNumber) {
        try {
            JSONObject page = new JSONObject()
                    .put("a", pageIndex).put("b", perPageNumber).put("c", new JSONArray());
            return new JSONObject().put("data", page.toString()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** Opens WeChat for an add-fans task given as AddFansAd JSON. */
    public int startAddFansForHostSDK(String addFansAdJson) {
        AddFansAd ad = new AddFansAd();
        ad.fromJsonString(addFansAdJson);
        if (ad.getId() < 0) {
            return INVALID_DATA;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return WECHAT_NOT_INSTALLED;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return OK;
    }

    /** No offer can be opened or downloaded without the offer-wall server. */
    public void openOrDownloadAppForHostSDK(Activity activity, String appDetailJson, int source) {
    }

    /** Not downloaded (0): nothing is ever downloaded here. */
    public static int getAdDownloadStatus(int adId) {
        return 0;
    }

    /** Not completed (1). */
    public static int getAdTaskStatus(int adId) {
        return 1;
    }
}
