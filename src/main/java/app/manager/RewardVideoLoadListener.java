/*
 * Handles the result of a reward-video load. Either outcome clears AdManager.rewardLoading, and a
 * loaded ad gets a reward listener and is shown at once on the stored activity. When the SDK
 * reports the reward check, the completion time is recorded, and under the stated conditions a
 * toast with the configured amount appears and every list is told to refresh.
 */
package app.manager;

import android.app.Activity;

import app.event.EventBusHolder;
import app.storage.LogUtils;
import app.util.AppUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.eltetra.duowanenvelope.bean.event.AllListRefreshEvent;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    /**
     * Supplies the configured reward amount shown in the toast.
     */
    public final AdManager manager;
    public final Activity activity;

    public RewardVideoLoadListener(AdManager manager2, Activity activity2) {
        this.manager = manager2;
        this.activity = activity2;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.logInfo(String.format("视频加载失败 onError %d%s", Integer.valueOf(code), message));
        // Clearing the flag after a failure lets a later request start a new load.
        AdManager.rewardLoading = false;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        AdManager.rewardLoading = false;
        LogUtils.logInfo("onRewardVideoAdLoad");
        // A null ad is ignored: no listener is attached and nothing is shown.
        if (ad != null) {
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    AdManager instance = AdManager.AdManagerHolder.INSTANCE;
                    // The time is stored in whole seconds in both preferences and AdManager,
                    // whether or not the reward was verified; 5250 ms gives 5.
                    AppUtils.putLongPref("last_complete_video_time",
                            AdManager.lastCompleteVideoTime = System.currentTimeMillis() / 1000L);
                    // Needs rewardEnabled, a verified reward and a positive SDK amount. The toast shows the
                    // configured amount, not rewardAmount. For example, 0.5 shows "0.50元".
                    if (AdManager.rewardEnabled && rewardVerify && rewardAmount > 0) {
                        AppUtils.showShortToast(String.format("恭喜你，获得%.2f元奖励",
                                Float.valueOf(RewardVideoLoadListener.this.manager.getRewardAmount())));
                        EventBusHolder.Companion.getInstance().post(new AllListRefreshEvent());
                    }
                }

                @Override
                public void onVideoError() {
                    LogUtils.logInfo("视频 onVideoError");
                }

                @Override
                public void onAdClose() {}

                @Override
                public void onAdShow() {}

                @Override
                public void onAdVideoBarClick() {}

                @Override
                public void onSkippedVideo() {}

                @Override
                public void onVideoComplete() {}
            });
            // The ad is shown as soon as it loads, without waiting for onRewardVideoCached, which
            // only logs.
            ad.showRewardVideoAd(this.activity);
        }
    }

    @Override
    public void onRewardVideoCached() {
        LogUtils.logInfo("视频缓存完成");
    }
}
