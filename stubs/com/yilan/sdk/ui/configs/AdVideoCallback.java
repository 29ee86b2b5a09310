/* Stands in for the Yilan short-video SDK's video-ad callback, com.yilan.sdk.ui.configs.AdVideoCallback (the SDK is not served). */
package com.yilan.sdk.ui.configs;

import com.yilan.sdk.ui.ad.entity.AdEntity;

public interface AdVideoCallback {
    void onVideoAdStartPlay(AdEntity entity);

    void onVideoLoad(AdEntity entity);

    void onVideoAdComplete(AdEntity entity);

    void onVideoAdContinuePlay(AdEntity entity);

    void onVideoAdPaused(AdEntity entity);

    void onVideoError(int code, AdEntity entity);
}
