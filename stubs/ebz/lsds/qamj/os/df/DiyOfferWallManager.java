// Stand-in for the YouMi offer-wall SDK's DiyOfferWallManager (vendor AAR, not served by any
// registry). The host reaches it by reflection through
// app.offers.proxy.callback.DiyOfferWallClient. Its lists come from the offer-wall server
// (stubs/server/OfferWallApi.java, reached with the setting ad.sdk.baseUrl, SdkHosts) in the SDK's
// answer format ({"data": <page JSON>}, "err" for a refusal, "net" when unreachable). Opening an
// offer starts its installed app, else downloads its APK on a thread of its own, tells the handler
// DiyOfferHandlerNotifyManager keeps (events as the host's screens read them) and hands the file to
// the installer.
package ebz.lsds.qamj.os.df;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.manager.ApkInstaller;
import app.ui.task.SdkHosts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DiyOfferWallManager {

    /** Codes of startAddFansForHostSDK, as the host reads them. */
    public static final int OK = 0;
    public static final int INVALID_DATA = 1;
    public static final int WECHAT_NOT_INSTALLED = 4;

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Downloads by offer id: 2 while one runs, 1 once the APK is here (getAdDownloadStatus). */
    private static final Map<Integer, Integer> DOWNLOADS = new ConcurrentHashMap<>();

    private final Context context;

    public DiyOfferWallManager(Context context) {
        this.context = context;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    /**
     * A page of offers (AppSummaryObjectList): kind 1 all, 6 those with follow-up tasks. The ints
     * come in the order the host's callers pass them: kind, page (from 1), page size.
     */
    public String getOfferWallAdListForHostSDK(int kind, int page, int pageSize) {
        return answer("offerwall/ads?kind=" + kind + "&page=" + page + "&size=" + pageSize);
    }

    /** A page of add-fans ads (AddFansAdList). */
    public String requestAddFansAdListForHostSDK(int pageIndex, int perPageNumber) {
        return answer("offerwall/fans?page=" + pageIndex + "&size=" + perPageNumber);
    }

    /** The server's reply in the SDK's answer format: its data, "err" {a message, b code} or "net" {a}. */
    private static String answer(String path) {
        try {
            JSONObject answer = new JSONObject();
            String url = SdkHosts.url("https://offerwall.sdk.example/" + path);
            try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                JSONObject reply = new JSONObject(response.body().string());
                if (reply.optInt("code", -1) == 0) {
                    return answer.put("data", reply.get("data")).toString();
                }
                return answer.put("err", new JSONObject().put("a", reply.optString("message"))
                        .put("b", reply.optInt("code"))).toString();
            } catch (IOException e) {
                return answer.put("net", new JSONObject().put("a", e.toString())).toString();
            }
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

    /**
     * Starts the offer's app when it is installed, else downloads its APK (the offer's url); a
     * second tap while that runs starts nothing.
     */
    public void openOrDownloadAppForHostSDK(Activity activity, String appDetailJson, int source) {
        AppDetailObject offer = new AppDetailObject();
        offer.fromJson(appDetailJson);
        Context app = activity.getApplicationContext();
        Intent launch = offer.getPackageName() == null ? null
                : app.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        } else if (offer.getUrl() != null && !Integer.valueOf(2).equals(DOWNLOADS.put(offer.getAdId(), 2))) {
            new Thread(() -> download(app, offer.getAdId(), offer.getUrl()), "offer-download").start();
        }
    }

    /**
     * Tells the host's handler as its screens read the events: 3001 started, 3002 progress (JSON
     * a id, b bytes, c total, d percent, e bytes/s), 3003 downloaded (the installer opens just
     * before), 3004 failed.
     */
    private static void download(Context app, int adId, String url) {
        notifyHost(3001, adId, null);
        File apk = new File(app.getCacheDir(), "offer-" + adId + ".apk");
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute();
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(apk)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            long done = 0;
            long start = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                long ms = Math.max(1, System.currentTimeMillis() - start);
                notifyHost(3002, adId, new JSONObject().put("a", adId).put("b", done).put("c", total)
                        .put("d", total > 0 ? done * 100 / total : 0).put("e", done * 1000 / ms).toString());
            }
        } catch (IOException | JSONException e) {
            DOWNLOADS.remove(adId);
            notifyHost(3004, adId, null);
            return;
        }
        DOWNLOADS.put(adId, 1);
        new Handler(Looper.getMainLooper()).post(() -> ApkInstaller.getInstance().installApk(app, apk));
        notifyHost(3003, adId, null);
    }

    private static void notifyHost(int what, int adId, Object obj) {
        Handler handler = DiyOfferHandlerNotifyManager.i().handler;
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, adId, 0, obj));
        }
    }

    /** 0 not downloaded, 2 downloading, 1 downloaded (by this stand-in). */
    public static int getAdDownloadStatus(int adId) {
        return DOWNLOADS.getOrDefault(adId, 0);
    }

    /** Not completed (1). */
    public static int getAdTaskStatus(int adId) {
        return 1;
    }
}
