/*
 * Sends two kinds of reports to the ad server from an Activity context. sendMonitor sends a signed
 * status for one ad, and reportAd fetches a URL that carries the ad details as query parameters.
 * Both read the device id from DeviceUtils and the app_id setting from AdManager prefs, then pass
 * the request to AppUtils. The callbacks they pass have empty handlers, so results and errors are
 * ignored.
 */
package ad.tracking;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import ad.install.task.AdManager;
import ad.install.task.ApiCallback;
import app.text.StringUtils;
import app.ui.task.DeviceUtils;
import unnamed.CommonUtils;
import app.util.AppUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class AdTracker {
    public Activity activity;

    public AdTracker(Activity activity){
        this.activity = activity;
    }
    //获取query中的参数
    public String getQueryParam(Uri uri,String key){
        String ret = uri.getQueryParameter(key);
        if(TextUtils.isEmpty(ret)){
            return "";
        }
        return ret;
    }

    //上报监控状态
    public void sendMonitor(String adId, int status){
        String deviceId = DeviceUtils.getDeviceId(activity);
        String appId = AdManager.getInstance(activity).getPref("app_id");

        String userId = AdManager.getInstance(activity).getPref("user_id");

        StringBuilder queryParams = StringUtils.builderOf("imei=", deviceId, "&cid=", appId, "&adid=");
        queryParams.append(adId);
        queryParams.append("&cuid=");
        queryParams.append(userId);

        // The signature is the MD5 of the query prefix followed directly by the app_key pref, with
        // no separator. For example, "imei=D&cid=A&adid=7&cuid=U" + key. The sdkversion and status
        // fields added later are not part of the signed text.
        String signAppKey =  queryParams.toString() + AdManager.getInstance(activity).getPref("app_key");
        String sign = CommonUtils.md5String(signAppKey);

        // queryParams is turned into a string here, so the body starts with exactly the prefix
        // that was signed above.
        String body = queryParams +  "&sdkversion=" + "1.3.8.0" + "&status=" + status;
        body += "&sign=" + sign;
        String url = "https://ad.sdkhost.example/api/cpl/monitor";

        AppUtils.fetchUrlWithParams(url,body, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFailure() {

            }
        });
    }
    //上报广告信息
    public void reportAd(String type,String productPackage, String adId,String locationUrl){
        String deviceId = DeviceUtils.getDeviceId(activity);
        HashMap<String, String> extraInfo = StringUtils.buildMap("type", type, "cid",AdManager.getInstance(activity).getPref("app_id"));
        extraInfo.put("imei",deviceId);
        extraInfo.put("package",productPackage);
        extraInfo.put("adid",adId);
        extraInfo.put("url_activity",locationUrl);
        String url = "https://ad.sdkhost.example/api/dd?";
        String logTag = "map:"+extraInfo;//logTag is like: map:{key=value}
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFailure() {
            }
        };
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // The base url already ends in "?", so product=sdk is the first parameter and every later
        // one is appended with a leading "&".
        sb.append("product=sdk");
        sb.append("&sdkversion=1.3.8.0");
        // HashMap iteration order is unspecified, so the order of these parameters in the URL can
        // vary. Only the values go through Uri.encode; the keys are appended as they are.
        for(String key : extraInfo.keySet()){
            sb.append("&"+key+"=");
            sb.append(""+Uri.encode(extraInfo.get(key)));
        }
        String realUrl = sb.toString();
        AppUtils.fetchUrl(realUrl, callback);
    }

}
