// Stand-in for the Pangle (ByteDance) ad SDK's TTAdSdk, which Maven does not serve. No ad network is
// reachable here: init accepts a config that names an app id; once initialised, a reward-video request
// hands the listener a plain video whose showing runs the playback's callbacks at once (shown,
// complete, reward verified with the slot's own reward amount and name, closed). Before init a request
// reports "not init" through the listener's onError.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {
    public static final int NO_INIT = 40000;
    public static final int NO_APP_ID = 40001;

    private static TTAdConfig config;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                    if (listener == null) {
                        return;
                    }
                    if (config == null) {
                        listener.onError(NO_INIT, "TTAdSdk is not init");
                        return;
                    }
                    listener.onRewardVideoAdLoad(new RewardVideo(adSlot));
                    listener.onRewardVideoCached();
                }
            };
        }
    };

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
            callback.fail(NO_APP_ID, "app id is empty");
            return;
        }
        config = adConfig;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /** A loaded video: showing it plays it to the end and grants the slot's reward. */
    private static final class RewardVideo implements TTRewardVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener listener;

        RewardVideo(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
            listener.onAdClose();
        }
    }
}
