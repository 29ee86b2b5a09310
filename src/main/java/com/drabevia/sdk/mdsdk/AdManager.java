/*
 * Coordinates an ad-task SDK around one lazily created instance that holds the application
 * context, the API helper, the requester and in-memory maps of ad data, downloads and mini-program
 * tasks, which other classes read through the getters. Settings such as app id and user id are
 * stored in a private SharedPreferences file, so entry points that find the manager uninitialized
 * can re-run init with the saved values. List requests go to AdRequester with a listener. Opening
 * an ad first checks usage-access and storage permissions, then either reports the click to a
 * server or launches the app through AdApi. onAppExit unregisters the package receiver and removes
 * the recorded downloads.
 */
package com.drabevia.sdk.mdsdk;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import sdk.ad.core.impl.AdApi;
import sdk.ad.core.impl.AdApiBase;
import sdk.ad.core.impl.AdRequestCallback;
import sdk.ad.core.impl.AdRequester;
import sdk.ad.core.impl.ErrorRunnable;
import sdk.ad.core.impl.InitCallback;
import sdk.ad.core.impl.InitPermissionCallback;
import sdk.ad.core.impl.PermissionCallback;
import sdk.ad.core.impl.PermissionDialog;
import sdk.ad.core.impl.PostAdCallback;
import sdk.ad.core.impl.ReportCallback;
import sdk.ad.core.impl.WakeUpRunnable;
import sdk.ad.core.impl.task.TaskHolder;
import sdk.ad.core.impl.util.DeviceInfo;
import sdk.ad.core.impl.util.Signer;
import sdk.common.crypto.util.Cipher;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager {
    /**
     * Appended directly after the decrypted base address in postAdReport, before the sign
     * parameter; it starts empty, so the base address is then used unchanged.
     */
    public String apiPath = "";



    /**
     * Holds the application context, not the caller's Activity, so this long-lived instance does
     * not keep an Activity alive.
     */
    public Context context;

    /**
     * Declared as the base type, but several methods cast it to AdApi to reach its handler,
     * context, recordMap and launchApp.
     */
    public AdApiBase apiHolder;
    public AdRequester adRequester;
    /**
     * This class only sets it to false, in the constructor; entry points that see false start init
     * with the stored config instead of doing their work.
     */
    public boolean initialized;

    /**
     * Set to null by onAppExit after unregistering, so a second exit call does not unregister it
     * again.
     */
    public AppInstallReceiver installReceiver;
    public PermissionDialog permissionDialog;

    /**
     * Keyed by ad id; the type 1 path of openOrDownLoadApps reads its ad from here, so the entry
     * must exist before that call.
     */
    public final Map<String, AdData> adDataMap;
    public final Map<String, String> extraMap;

    /**
     * Read by openMiniProgram, keyed by ad id, for the app id, mini-program id, path and jump
     * type.
     */
    public final Map<String, AdData> miniProgramAds; //小程序任务数据

    public final Map<Long, String> pendingDownloads;

    /**
     * Keyed by DownloadManager ids; onAppExit removes each positive id from the system download
     * queue.
     */
    public final Map<Long, String> downloadIds;
    /**
     * Holds a string parameter map for each download id; exposed only through getFromMap here.
     */
    public final Map<Long, Map<String, String>> fromParams;

    public AppDownloadListener downloadListener;
    public RewardListener rewardListener;


    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly built instance.
     */
    public static volatile AdManager instance;

    /**
     * The context argument is used only by the call that creates the instance; later calls ignore
     * it.
     */
    public static AdManager getInstance(Context context) {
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
     * Overwritten with the package and source of the ad most recently opened by
     * openOrDownLoadApps, and cleared to empty strings by the constructor.
     */
    public static String currentPackage;
    public static String currentFrom;

    public AdManager(Context context) {
        this.initialized = false;
        this.adDataMap = new HashMap<>();
        this.extraMap = new HashMap<>();
        this.rewardListener = null;
        this.context = context.getApplicationContext();
        this.apiHolder = new AdApi(context);
        this.adRequester = new AdRequester();
        this.downloadIds = new HashMap<>();
        this.pendingDownloads = new HashMap<>();
        this.miniProgramAds = new HashMap<>();
        this.fromParams = new HashMap<>();
        // DeviceInfo is initialised with the application context before any other DeviceInfo call
        // in this class runs.
        DeviceInfo.init(this.context);

        currentFrom = "";
        currentPackage = "";

        if (installReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of the three actions.
            filter.addDataScheme("package");

            installReceiver = new AppInstallReceiver();
            this.context.registerReceiver(installReceiver, filter);
        }
    }

    public final Map<Long, String> getDownloadIds() {
        return downloadIds;
    }

    /**
     * commit writes synchronously and blocks the calling thread, so a getConfig call right after
     * it sees the new value.
     */
    public final void saveConfig(String name, String value) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public final String getConfig(String name) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("md_ad_config", Context.MODE_PRIVATE);
        // A missing key yields an empty string, never null, which the TextUtils.isEmpty checks in
        // init treat as unset.
        String restoredText = sharedPreferences.getString(name, "");
        return restoredText;
    }


    /**
     * Replaces the AdApi record for this id with null; the id is concatenated with an empty
     * string, so a null id becomes the key "null".
     */
    public final void clearDownloadRecord(String md_ad_id) {
        if (((AdApi) apiHolder).recordMap != null) {
            ((AdApi) apiHolder).recordMap.put(md_ad_id + "", null);
        }
    }

    /**
     * These getters return the live maps, so changes made by callers are seen by every other
     * reader.
     */
    public final Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    public final Map<String, String> getExtraMap() {
        return extraMap;
    }


    public final Map<Long, String> getPendingDownloads() {
        return pendingDownloads;
    }

    public final Map<String, AdData> getMiniProgramAds() {
        return miniProgramAds;
    }

    public final AppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public final RewardListener getRewardListener() {
        return rewardListener;
    }

    public final Map<Long, Map<String, String>> getFromMap() {
        return fromParams;
    }

    /**
     * 异步方式获取任务列表
     */
    public final void getAdListAsync(final Activity activity, final GetAdListListener listener, int currentPage, int pageSize) {
        // A null listener returns before any request; list type 1 asks for the task list, while
        // the sign list below passes 2, and the page and size are passed through unchanged.
        if (listener == null) {
            return;
        }
        adRequester.requestAdList(activity, listener, 1, currentPage, pageSize);
    }

    /**
     * 异步方式获取激活列表
     */
    public final void getSignListAsync(final Activity activity, final GetAdListListener listener, int currentPage, int pageSize) {
        if (listener == null) {
            return;
        }
        adRequester.requestAdList(activity, listener, 2, currentPage, pageSize);
    }

    /**
     * 异步方式获取微信号任务
     */
    public final void getWeChatTaskList(final Activity activity, final GetAdListListener listener) {
        if (listener == null) {
            return;
        }
        // Passes -1 for both trailing arguments; the official-account variant differs only by 0 as
        // the last one, and the overload with an id passes that id instead of the first -1.
        adRequester.requestWeChatTaskList(activity, listener, -1, -1);
    }

    /**
     * 异步方式获取微信公众号任务
     */
    public final void getWeChatOfficialTask(final Activity activity, final GetAdListListener listener) {
        if (listener == null) {
            return;
        }
        adRequester.requestWeChatTaskList(activity, listener, -1, 0);
    }

    /**
     * 异步方式获取微信号任务
     */
    public final void getWeChatTaskList(final Activity activity, final GetAdListListener listener, int md_ad_id) {
        if (listener == null) {
            return;
        }
        adRequester.requestWeChatTaskList(activity, listener, md_ad_id, -1);
    }

    /**
     * 异步方式获取唤醒任务列表
     */
    public final void getWakeUpList(Activity activity, GetAdListListener listener) {
        if (listener == null) {
            return;
        }
        // When not initialized, init is started with the stored ids and the listener fails at
        // once; the request is not queued, so the caller has to retry after init finishes.
        if (!initialized) {
            init(activity, getConfig("app_id"), getConfig("user_id"));
            listener.onLoadAdFailure();
            return;
        }
        adRequester.requestWakeUpList(activity, listener);
    }

    /**
     * 异步方式cpl任务
     */
    public final void getCplGameList(final Activity activity, final GetCplListListener listener) {
        if (listener == null) {
            return;
        }
        if (!initialized) {
            init(activity, getConfig("app_id"), getConfig("user_id"));
            listener.onLoadAdFailure();
            return;
        }
        adRequester.requestCplList(activity, listener);
    }

    /**
     * 检查是否初始化成功
     */
    public final boolean isInitialized() {
        return initialized;
    }


    /**
     * The empty user id is not saved, so any user id stored earlier is kept.
     */
    public final void init(Activity activity, String appId) {
        init(activity, appId, "");
    }

    /**
     * 初始化广告api
     */
    public final void init(Activity activity, String appId, String userId) {
        // Empty values are skipped so stored values survive; the request result is handled by
        // InitCallback, which receives this manager.
        if (!TextUtils.isEmpty(appId)) {
            saveConfig("app_id", appId);
        }
        if (!TextUtils.isEmpty(userId)) {
            saveConfig("user_id", userId);
        }
        adRequester.requestInit(activity, new InitCallback(this));
    }

    /**
     * 初始化广告api, 需要申请电话权限
     */
    public final void init(Activity activity, String appId, String userId, String appKey) {
        if (!TextUtils.isEmpty(appId)) {
            saveConfig("app_id", appId);
        }
        if (!TextUtils.isEmpty(userId)) {
            saveConfig("user_id", userId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            saveConfig("app_key", appKey);
        }
        // The init request starts before any prompt; at most one permission is asked per call, in
        // the order phone state, Wi-Fi access, Wi-Fi change. For example, with phone state granted
        // and ACCESS_WIFI_STATE denied, only the Wi-Fi access prompt appears and a later call asks
        // for the next one.
        adRequester.requestInit(activity, new InitPermissionCallback(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_PHONE_STATE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, PERMISSIONS_ACCESS_WIFI_STATE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CHANGE_WIFI_STATE},
                    PERMISSIONS_CHANGE_WIFI_STATE);
        }
    }

    /**
     * Request codes 1 to 3 let a permission result be matched to the prompt that caused it.
     */
    private static final int PERMISSIONS_PHONE_STATE = 0x1;
    private static final int PERMISSIONS_ACCESS_WIFI_STATE = 0x2;
    private static final int PERMISSIONS_CHANGE_WIFI_STATE = 0x3;

    /**
     * 退出时调用，注销安装广播并移除下载任务
     */
    public final void onAppExit() {
        // The null check and reset let onAppExit run more than once without unregistering twice.
        if (installReceiver != null) {
            context.unregisterReceiver(installReceiver);
            installReceiver = null;
        }

        Map<Long, String> downloadIds = getDownloadIds();
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only positive ids are removed from DownloadManager; the map entries themselves stay in
        // place.
        if (downloadIds != null && downloadIds.size() > 0) {
            for (Map.Entry<Long, String> entry : downloadIds.entrySet()) {
                Long downloadDid = entry.getKey();
                if (downManager != null && downloadDid > 0) {
                    downManager.remove(downloadDid);
                }
            }
        }
    }

    /**
     * 设置app名称，在申请权限时用到。
     *
     * @param appName app 名字
     */
    public final void setAppName(String appName) {
        // A null name is ignored but an empty one is saved; the value is read by
        // openOrDownLoadApps for the permission dialog text.
        if (appName != null) {
            saveConfig("app_name", appName);
        }
    }

    public final void setDownloadListener(AppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Same rule as setAppName: null is ignored, anything else overwrites the stored provider name.
     */
    public final void setProviderName(String providerName) {
        if (providerName != null) {
            saveConfig("mdtec_provider_name", providerName);
        }
    }

    public final void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * 唤醒广告api接口, 唤醒接口去评估转化
     */
    public final void postAdReport(Activity activity, CommonCallBack callBack, String applinkId, String pkg, String from) {
        // When the manager is not initialized, init is started and the method returns without
        // calling callBack.
        final PostAdCallback postAdCallback = new PostAdCallback(callBack);
        if (!initialized) {
            String appId = getConfig("app_id");
            String userId = getConfig("user_id");
            init(activity, appId, userId);
            return;
        }
        // A JSONException is only printed, so whatever fields were added before it still go into
        // the payload.
        JSONObject extra = new JSONObject();
        try {
            extra.put("bright", DeviceInfo.brightness(activity) + "");
            extra.put("connectionType", DeviceInfo.connectionType(activity));
            extra.put("operatorType", DeviceInfo.operatorType(activity));
            extra.put("screenWidth", DeviceInfo.screenWidth(activity));
            extra.put("screenHeight", DeviceInfo.screenHeight(activity));
            extra.put("density", DeviceInfo.density(activity));
            extra.put("userAgent", DeviceInfo.userAgent(activity));

            extra.put("vendor", android.os.Build.BRAND);
            extra.put("model", android.os.Build.MODEL);
            extra.put("osVersion", android.os.Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fields are joined without URL encoding; this string is passed only to Signer.sign,
        // and the URL carries the decrypted base, apiPath and the URL-encoded signature.
        String api = "applinkid=" + applinkId
                + "&time=" + System.currentTimeMillis()
                + "&extra=" + extra.toString()
                + "&from=" + from
                + "&package=" + pkg
                + "&cid=" + getConfig("app_id");
        // The base address is stored encrypted and decrypted on each call.
        String raw = new String(Cipher.decrypt("2md60ee8w98vd3figd2domc5bktivk9371l9tic2naqcct6aw56bhiahwgtg7jc02aqp0taaao9", 33));
        String url = raw + apiPath + "&sign=" + URLEncoder.encode(Signer.sign(api));
        // The response reaches callBack through two wrappers: ReportCallback, then PostAdCallback.
        DeviceInfo.httpGet(url, new ReportCallback(postAdCallback));
    }

    /**
     * 唤醒应用, 在激活/唤醒时回调
     */
    public final void onWakeUpApps(Activity activity, AdData adData) {
        // Usage access is checked first, then write and read storage; each missing one opens the
        // settings screen or a prompt and returns, so the caller must call again after the user
        // grants it.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP&&
                DeviceInfo.isUsageAccessSupported(activity) && !DeviceInfo.hasUsageAccess(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            DeviceInfo.showToast(activity, "请开启有权查看使用情况权限");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            } else if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return;
            }
        }
        // A null deep link does nothing; otherwise WakeUpRunnable is posted 30000 ms, that is 30
        // s, ahead on AdApi's handler before the app is opened.
        if (adData.getDeepLink() != null) {
            AdApi adApi = (AdApi) apiHolder;
            adApi.handler.postDelayed(new WakeUpRunnable(adApi, adData), 30000L);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(adData.getDeepLink()));
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a context that is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adApi.context.startActivity(intent);
        }
    }

    public final void openMiniProgram(Activity activity, AdData adData) {
        // Stops with a toast when the WeChat package is not installed on the device.
        if (!DeviceInfo.isPackageInstalled(activity, "com.tencent.mm")) {
            DeviceInfo.showToast(activity, "微信没有安装");
            return;
        }
        if (adData != null && adData.getId() != null) {
            AdApi adApi = (AdApi) apiHolder;
            // Only the id of adData is used; the mini-program details come from the stored entry,
            // and a missing entry ends the method without a request.
            Map<String, AdData> miniProgramAds = getInstance(adApi.context).getMiniProgramAds();
            if (adData.getId() != null) {
                AdData miniAdData = miniProgramAds.get(adData.getId());
                if (miniAdData != null) {
                    String appId = miniAdData.getAppId();
                    String miniProgramId = miniAdData.getMiniProgramId();
                    String url = miniAdData.getJumpurl();
                    // The WeChat API object is created with the ad's own app id, and the stored
                    // jump type is passed as the mini-program type.
                    IWXAPI api = WXAPIFactory.createWXAPI(adApi.context, appId);
                    String message = "appid " + appId + " miniProgramId " + miniProgramId + " url " + url;
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniProgramId;
                    req.path = url;
                    req.miniprogramType = miniAdData.getJumptype();
                    api.sendReq(req);
                }
            }
        }
    }

    public final void openOrDownLoadApps(Activity activity, final AdData adData, final int type) {
        // Any exception below, including a missing system download provider or a missing ad entry,
        // ends in ErrorRunnable on the UI thread.
        try {
            // 系统下载服务不存在时会抛出异常
            context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            final String appName = getConfig("app_name");
            final String iconUrl = getConfig("iconUrl");
            // The dialog is rebuilt on each call; PermissionCallback gets the activity, app name,
            // ad and type so it can continue once access is granted.
            permissionDialog = new PermissionDialog(activity, "请开启" + appName + "有权查看使用情况权限", new PermissionCallback(this,activity,appName,adData,type));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceInfo.isUsageAccessSupported(activity) && !DeviceInfo.hasUsageAccess(activity)) {
                permissionDialog.show(appName, iconUrl);
            }

            // While usage access is still missing, nothing else runs after the dialog is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceInfo.isUsageAccessSupported(activity) && !DeviceInfo.hasUsageAccess(activity)) {
                return;
            }
            // Write storage is asked before read storage, one prompt per call, each with request
            // code 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                } else if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return;
                }
            }
            final DeviceInfo taskInfo = new DeviceInfo();
            final String id = adData.getId();
            // The static fields are set before branching, so both paths leave this ad as the
            // current one.
            currentFrom = adData.getFrom();
            currentPackage = adData.getPackage_name();
            // Any type other than 1 first reports the click through postAdReport, with
            // AdRequestCallback carrying the task info for later steps; type 1 launches directly.
            if (type != 1) {
                postAdReport(activity, new AdRequestCallback(this, id, taskInfo, type, adData, activity), id, adData.getPackage_name(), adData.getFrom());
                return;
            }
            // The stored ad for this id is used, not the argument; a missing entry throws here and
            // goes to the catch block.
            final AdData ad = adDataMap.get(id);
            taskInfo.packageName = ad.getPackage_name();
            taskInfo.id = ad.getId();
            // A non-positive duration falls back to the sign duration, for example duration 0 and
            // sign duration 60 gives 60.
            taskInfo.duration = ad.getDuration() > 0 ? ad.getDuration() : ad.getSign_duration();
            taskInfo.enabled = true;
            taskInfo.from = ad.getFrom();
            List<String> clickActivities = new CopyOnWriteArrayList<>();
            String activities = ad.getActivities();
            if (!TextUtils.isEmpty(activities)) {
                String[] as = activities.split(",");
                for (int i = 0; i < as.length; i++) {
                    clickActivities.add(as[i]);
                }
            }

            taskInfo.type = type;
            String description = adData.getDescription();
            description = TextUtils.isEmpty(description) ? adData.getSign_description() : description;
            // The task name is put on the first line and the description, or the sign description
            // when that is empty, below it.
            taskInfo.description = "当前体验的任务为：[" + adData.getName() + "]\n" + description;
            // The task is set as current before the launch, so whatever reads TaskHolder during
            // launchApp sees this task.
            TaskHolder.current = taskInfo;
            AdApi adApi = ((AdApi) apiHolder);
            adApi.launchApp(activity, ad);
        } catch (final Exception ex) {
            activity.runOnUiThread(new ErrorRunnable(this));
        }
    }

}
