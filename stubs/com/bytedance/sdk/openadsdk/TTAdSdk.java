// Stand-in for the Pangle (ByteDance) ad SDK's TTAdSdk, which Maven does not serve. No ad network is
// reachable here, so every reward-video request reports "no ad" through the listener's onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public static final int NO_AD = 20001;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                    if (listener != null) {
                        listener.onError(NO_AD, "no ad");
                    }
                }
            };
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
