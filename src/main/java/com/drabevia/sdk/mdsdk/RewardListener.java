package com.drabevia.sdk.mdsdk;

/** The host's reward listener, held by AdManager (setRewardListener). */
public interface RewardListener {
}
