// Stand-in for the Pangle (ByteDance) ad SDK's TTAdNative, which Maven does not serve: the loader of
// reward videos and its callback; only the members the app uses.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
