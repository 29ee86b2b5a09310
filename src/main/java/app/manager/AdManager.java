/*
 * Holds process-wide reward-video state in static fields and builds the ad SDK configuration from
 * the app name and the debug flag. The single instance, created through the holder class on first
 * use, refreshes the reward amount from app config.
 */
package app.manager;

import android.content.Context;

import app.storage.LogUtils;
import app.util.AppUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.eltetra.duowanenvelope.R;

public class AdManager {
    public static long cooldownSeconds = 180;
    public static long lastCompleteVideoTime = 0;
    public static boolean rewardEnabled = false;
    public static boolean rewardLoading = false;
    public static boolean rewardLoaded = false;
    public static float rewardAmount = 0;

    public static TTAdConfig buildAdConfig(Context context) {
        String appId = "YOUR_AD_APP_ID";
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(LogUtils.debug)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(false)
                .build();
    }


    //    获取激励视频广告收益
    public float getRewardAmount() {
        // Reads the configured video reward again on each call and caches it in the static
        // rewardAmount before returning it.
        return rewardAmount = AppUtils.loadAppConfig().getVideoReward();
    }
    
    public static AdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only when first touched, so INSTANCE is built once and only
     * when needed.
     */
    public static class AdManagerHolder {
        public final static AdManager INSTANCE = new AdManager();
    }
}
