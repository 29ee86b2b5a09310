/*
 * Singleton ad-task manager that keeps settings in the "md_ad_config" preferences file and
 * registers a receiver for package added, replaced and removed broadcasts when it is built. init
 * stores the IDs and keys and starts a DeviceInfoCollector thread whose result sets deviceToken
 * and tokenReady. loadAdList, applyForAd and recordAd read app_id, user_id and app_key back from
 * the preferences, so until init has stored them they send empty values. loadAdList's response
 * passes through MessageCallback to an ActivityAction, which is an AsyncResultHandler, and that
 * fills adsById. openMarket checks usage access, storage permission and network before it records
 * a "market" TaskInfo in AdCache.
 */
package ad.install.task;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drabevia.sdk.mdsdk.AppInstallReceiver;
import com.drabevia.sdk.mdsdk.TipActivity;
import com.drabevia.sdk.mdsdk.common.AdData;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.DeviceInfo;
import app.util.AppUtils;
import app.ui.task.ActivityChecks;
import app.ui.task.SignUtils;
import ad.tracking.AdCache;
import app.text.StringUtils;
import unnamed.CommonUtils;

/**
 * SDK管理类
 */
public final class AdManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    public static volatile AdManager instance;
    /**
     * Declared as InfoProvider but built as a DownloadController; clearCacheEntry casts it back,
     * so assigning another implementation would throw ClassCastException there.
     */
    public InfoProvider cache;
    public FileStorage httpClient;
    public AppInstallReceiver installReceiver;
    public TipDialog tipDialog;
    /**
     * Keyed by the ad id string; AsyncResultHandler puts one AdData copy here for each item parsed
     * from a loadAdList response.
     */
    public final Map<String, AdData> adsById;
    public final Map<Long, Map<String, String>> extrasById;
    public final Map<Long, String> idToPackage;
    public final Map<Long, String> pendingNames;
    /**
     * The application context rather than the caller's, so this long-lived singleton keeps no
     * Activity alive.
     */
    public Context appContext;
    /**
     * Static, and reset to "" each time a manager is constructed.
     */
    public static String lastAppId;
    public static String lastUserId;
    /**
     * True only after the collector callback delivers a non-empty response; a failure sets it back
     * to false.
     */
    public boolean tokenReady;
    /**
     * Keeps the last non-empty token, because empty responses do not overwrite it.
     */
    public String deviceToken;

    public AdManager(Context context) {
        new HashMap<>();
        // Final, so it must be set here even though it is declared at the bottom of the class.
        requestParams = new HashMap<>();
        session = null;
        appContext = context.getApplicationContext();
        cache = new DownloadController(context);
        httpClient = new FileStorage();
        pendingNames = new HashMap<>();
        idToPackage = new HashMap<>();
        adsById = new HashMap<>();
        extrasById = new HashMap<>();
        AppUtils.initImageLoaderHelper(appContext);
        lastAppId = "";
        lastUserId = "";
        // The field is still null inside a fresh constructor, so each construction registers
        // exactly one receiver; getInstance builds the manager only once.
        if (installReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry "package:" data URIs, and without this scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            installReceiver = new AppInstallReceiver();
            appContext.registerReceiver(installReceiver, intentFilter);
        }
    }

    /**
     * 申请广告
     *
     * @param context      上下文
     * @param apiCallback  ApiCallback<String>
     * @param data         广告
     */
    public void applyForAd(Context context, ApiCallback<String> apiCallback, AdData data) {
        // Only the signature goes into the URL; the applinkid, package and cid values are hashed,
        // not sent as separate parameters.
        StringBuilder url = new StringBuilder("http://ad.example/api/aso/applya?sign=");
        // The signed text has the form "applinkid=<id>&package=<pkg>&cid=<app_id>", e.g. id 17,
        // package com.x, cid 5 gives "applinkid=17&package=com.x&cid=5".
        StringBuilder paramBuilder = StringUtils.newBuilder("applinkid=");
        paramBuilder.append(data.getId());
        paramBuilder.append("&");
        paramBuilder.append("package=");
        paramBuilder.append(data.getPackage_name());
        paramBuilder.append("&");
        paramBuilder.append("cid=");
        paramBuilder.append(getPref("app_id"));
        String sign = SignUtils.sign(paramBuilder.toString());
        // URL-encoded because the signature is placed directly into a query value.
        sign = URLEncoder.encode(sign);
        url.append(sign);
        // The token is read from the same preferences file, defaults to "", and is appended
        // without encoding.
        String value = AppUtils.getSharedString(context, "md_ad_config", "token", "");
        url.append("&token=" + value);
        AppUtils.fetchUrl(url.toString(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null body produces no callback at all.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code", -1);
                        String message = jsonObject.optString("msg");
                        // Only code 1 counts as success; a missing code defaults to -1 and goes to
                        // onError with the "msg" text ("" if absent).
                        if (code == 1) {
                            // Remembers which ad id was applied for under each package name.
                            requestParams.put(data.getPackage_name(), data.getId());
                            if (apiCallback != null) {
                                // The success value passed on is always the string "1".
                                apiCallback.onSuccess(code + "");
                            }
                        } else if (apiCallback != null) {
                            apiCallback.onError(message + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (apiCallback != null) {
                            apiCallback.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (apiCallback != null) {
                    apiCallback.onFailure();
                }
            }

            @Override
            public void onError(String response) {
                if (apiCallback != null) {
                    apiCallback.onFailure();
                }
            }
        });
    }

    /**
     * 记录广告
     *
     * @param apiCallback ApiCallback<String>
     * @param data        广告
     */
    public void recordAd(Context context, ApiCallback<String> apiCallback, AdData data) {
        // Same signing and response handling as applyForAd, but it calls the record endpoint and
        // leaves requestParams untouched.
        StringBuilder url = new StringBuilder("http://ad.example/api/aso/addrecord?sign=");
        StringBuilder paramBuilder = StringUtils.newBuilder("applinkid=");
        paramBuilder.append(data.getId());
        paramBuilder.append("&package=");
        paramBuilder.append(data.getPackage_name());
        paramBuilder.append("&");
        paramBuilder.append("cid=");
        paramBuilder.append(getPref("app_id"));
        String sign = SignUtils.sign(paramBuilder.toString());
        sign = URLEncoder.encode(sign);
        url.append(sign);
        String value = AppUtils.getSharedString(context, "md_ad_config", "token", "");
        url.append("&token=" + value);
        AppUtils.fetchUrl(url.toString(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code", -1);
                        String message = jsonObject.optString("msg");
                        if (code == 1) {
                            if (apiCallback != null) {
                                apiCallback.onSuccess(code + "");
                            }
                        } else if (apiCallback != null) {
                            apiCallback.onError(message + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (apiCallback != null) {
                            apiCallback.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (apiCallback != null) {
                    apiCallback.onFailure();
                }
            }

            @Override
            public void onError(String response) {
                if (apiCallback != null) {
                    apiCallback.onFailure();
                }
            }
        });
    }

    /**
     * 打开市场
     */
    public void openMarket(final Activity activity, final TipDialog.ClickListener listener, final String className) {
        // Both values default to "" when they are not stored.
        final String appName = getPref("app_name");
        final String iconUrl = getPref("iconUrl");
        // The dialog's first button opens the usage-access settings and puts TipActivity, showing
        // appName, over them. Above API 24 TipActivity starts at once; at 24 and below it starts
        // 1200 ms later. After the delay the button text changes.
        tipDialog = new TipDialog(activity, null, StringUtils.join("请开启", appName, "有权查看使用情况权限"), new TipDialog.ClickListener() {
            @Override
            public void onClick2() {
                if (ActivityChecks.isUsageSupported(activity)) {
                    if (!ActivityChecks.hasUsageAccess(activity)) {
                        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));

                        final Intent intent = new Intent(activity, TipActivity.class);
                        intent.putExtra("name", appName);
                        if (Build.VERSION.SDK_INT > 24) {
                            activity.startActivity(intent);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT <= 24) {
                                    final Intent intent = new Intent(activity, TipActivity.class);
                                    intent.putExtra("name", appName);
                                    activity.startActivity(intent);
                                }
                                tipDialog.setButtonText("设置好了");
                            }
                        }, 1200L);

                        // Replacing the listener makes the next button press re-check access
                        // instead of opening settings again.
                        tipDialog.listener = new TipDialog.ClickListener() {
                            @Override
                            public void onClick2() {
                                if (!ActivityChecks.hasUsageAccess(activity)) {
                                    AppUtils.postToMainThread(activity, "还没有设置好哦");
                                    tipDialog.dismiss();
                                } else {
                                    // Once access is granted, the caller's listener runs and the
                                    // market task is recorded just as on the direct path below.
                                    listener.onClick2();
                                    TaskInfo adInfo = new TaskInfo();
                                    adInfo.className = className;
                                    adInfo.tip = "market";
                                    adInfo.count = 0;
                                    AdCache.setCurrent(adInfo);
                                }
                                tipDialog.dismiss();
                            }
                        };
                    }
                }
            }
        });

        // The dialog is shown only when usage access is supported and missing, and the method then
        // stops so the dialog flow takes over.
        if (ActivityChecks.isUsageSupported(activity) && !ActivityChecks.hasUsageAccess(activity)) {
            tipDialog.show(appName, iconUrl);
        }
        if (ActivityChecks.isUsageSupported(activity) && !ActivityChecks.hasUsageAccess(activity)) {
            return;
        }
        // On API 23 and above, storage write permission is requested first, then read permission,
        // one per call; each request returns early, so openMarket has to be called again after the
        // user answers.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            } else if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return;
            }
        }
        // The device counts as online if any listed network is in the CONNECTED state.
        boolean isNetworkConnect = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo[] info = mConnectivityManager.getAllNetworkInfo();
            if ((info != null) && (info.length > 0)) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isNetworkConnect = true;
                        break;
                    }
                }
            }
        }
        if (!isNetworkConnect) {
            String tipText = "网络异常";
            AppUtils.postToMainThread(activity, tipText);
            return;
        }
        // Reached only with usage access, storage permissions and a network; it records className
        // with tip "market" and count 0 as the current task.
        TaskInfo adInfo = new TaskInfo();
        adInfo.className = className;
        adInfo.tip = "market";
        adInfo.count = 0;
        AdCache.setCurrent(adInfo);
    }


    /**
     * Missing keys give "", so request builders append empty values rather than "null".
     */
    public String getPref(String key) {
        SharedPreferences sharedPreferences = appContext.getApplicationContext().getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * @param activity 传入的activity
     * @param c_id     应用ID
     * @param user_id  账号ID，可以传null
     * @param app_key  应用key
     */
    public void init(final Activity activity, final String c_id, final String user_id, final String app_key, String cimei) {
        // Only non-empty arguments are stored; a null or empty one keeps whatever was saved
        // before.
        if (!TextUtils.isEmpty(c_id)) {
            saveConfig("app_id", c_id);
        }
        if (!TextUtils.isEmpty(user_id)) {
            saveConfig("user_id", user_id);
        }
        if (!TextUtils.isEmpty(app_key)) {
            saveConfig("app_key", app_key);
        }
        if (!TextUtils.isEmpty(cimei)) {
            saveConfig("app_cimei", cimei);
        }

        // `throw null` raises a NullPointerException; httpClient is set in the constructor, so
        // this fires only if the field was cleared later.
        final FileStorage finalHttpClient = httpClient;
        final ApiCallback<String> finalCallback = new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    deviceToken = response;
                }
                // A null or empty response leaves deviceToken as it was but marks the token as not
                // ready.
                AdManager.this.tokenReady = !TextUtils.isEmpty(response);
            }

            @Override
            public void onFailure() {
                AdManager.this.tokenReady = false;
            }

            @Override
            public void onError(String response) {

            }
        };
        if (finalHttpClient == null) {
            throw null;
        }
        // The collector runs on its own thread, so the callback above runs off the caller's
        // thread.
        new Thread(new DeviceInfoCollector(finalHttpClient, activity, finalCallback)).start();
        // This request is made after the collector thread has started, so the collector does not
        // wait for the user's answer.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return;
            }
        }
    }

    /**
     * 初始化
     */
    public static AdManager getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The key is type + "", so a null type clears the entry stored under "null".
     */
    public void clearCacheEntry(String type) {
        Map cacheMap = ((DownloadController) cache).params;
        if (cacheMap != null) {
            cacheMap.put(type + "", null);
        }
    }
    /**
     * Maps a package name to the ad id that applyForAd succeeded for.
     */
    public final Map<String, String> requestParams;
    public TaskDetailController session;

    /**
     * 请求广告列表
     *
     * @param activity
     * @param callback 回调
     */
    public void loadAdList(Activity activity, AdListCallback callback) {
        // Without a callback no request is made.
        if (callback == null) {
            return;
        }
        AdListCallback callback12 = callback;
        FileStorage finalHttpClient = httpClient;
        if (finalHttpClient == null) {
            throw null;
        }
        // 构造成功回调
        ActivityAction activityAction = new ActivityAction(finalHttpClient, callback12, activity);
        // The base address is produced at runtime by StringUtils.decode, and a "?" is appended
        // below.
        String apiUrl = new String(StringUtils.decode("ej0503veng143gos7oun8l192rps5nwbfdq865aqccedubhv95v02iq68jgjuo4s9", (char) 0x21));

        StringBuilder paramBuilder = new StringBuilder();
        // getPref always opens the same preferences file, so reading it through the singleton
        // gives the same values as this instance.
        String appId = getInstance(activity).getPref("app_id");
        String userId = getInstance(activity).getPref("user_id");
        String appKey = getInstance(activity).getPref("app_key");
        paramBuilder.append("cid=");
        paramBuilder.append(appId);
        paramBuilder.append("&cuid=");
        paramBuilder.append(userId);
        paramBuilder.append("&deviceid=");
        paramBuilder.append(DeviceInfo.Companion.getDeviceId(activity));
        paramBuilder.append("&osversion=");
        paramBuilder.append(Build.VERSION.RELEASE);
        paramBuilder.append("&phonemodel=");
        // Spaces are removed from the model name so it needs no encoding in the query.
        paramBuilder.append(Build.MODEL.replaceAll(" ", ""));
        paramBuilder.append("&time=");
        paramBuilder.append(System.currentTimeMillis());
        // MD5 of the exact parameter string up to time, with appKey appended and no separator,
        // e.g. "cid=5&cuid=&deviceid=d&osversion=9&phonemodel=X&time=123" + key. The server has to
        // rebuild the string in this same order, and sign and version are not part of it.
        String sign = CommonUtils.md5String(paramBuilder.toString() + appKey);
        paramBuilder.append("&sign=");
        paramBuilder.append(sign);
        paramBuilder.append("&version=");
        paramBuilder.append("1.3.8.0");

        apiUrl = StringUtils.newBuilder(apiUrl + '?').append(paramBuilder.toString()).toString();

        // MessageCallback turns the raw result into message 0 or 1 for activityAction's
        // dispatchMessage.
        AppUtils.fetchUrl(apiUrl, new MessageCallback(finalHttpClient, activityAction));
    }

    // 保存配置项
    public void saveConfig(String id, String token) {
        // commit() writes synchronously, so a getPref straight after it sees the new value.
        SharedPreferences sharedPreferences = appContext.getApplicationContext().getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(id, token);
        editor.commit();
    }
}
