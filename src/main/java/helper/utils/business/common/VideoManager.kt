package helper.utils.business.common

import android.app.Activity
import app.manager.AccountManager
import app.manager.AdManager
import app.storage.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.eltetra.duowanenvelope.bean.event.AllListRefreshEvent
import com.eltetra.duowanenvelope.bean.event.RefreshWithdrawVideoEvent
import com.eltetra.duowanenvelope.bean.event.SignMultipleRewardEvent
import com.eltetra.duowanenvelope.manager.VideoAdType

/**
 * Plays the Pangle reward video of one VideoAdType (the slot of the task tab's video row) and,
 * when the reward is granted, posts what the type's screen waits for: SIGN_IN the multiple
 * sign-in reward (SignMultipleRewardEvent), WITHDRAW RefreshWithdrawVideoEvent, NORMAL a task-list
 * refresh. The listener hears the video's own callbacks. Like the video row, nothing is loaded
 * while the SDK is not ready (AdManager.rewardLoaded).
 */
object VideoManager {

    @JvmStatic
    fun playAd(activity: Activity, type: VideoAdType, listener: TTRewardVideoAd.RewardAdInteractionListener?) {
        if (!AdManager.rewardLoaded || AdManager.rewardLoading) {
            LogUtils.logWarn("reward video not ready, $type not played")
            return
        }
        AdManager.rewardLoading = true
        val slot = AdSlot.Builder()
            .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("积分")
            .setRewardAmount((AdManager.getInstance().getRewardAmount() * 100).toInt())
            .setUserID(AccountManager.getInstance().getUserInfo().promoCode)
            .setMediaExtra(type.name)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity.applicationContext)
            .loadRewardVideoAd(slot, LoadListener(activity, type, listener))
    }

    private class LoadListener(
        private val activity: Activity,
        private val type: VideoAdType,
        private val listener: TTRewardVideoAd.RewardAdInteractionListener?
    ) : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
            LogUtils.logInfo("视频加载失败 onError $code$message")
            AdManager.rewardLoading = false
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            AdManager.rewardLoading = false
            ad ?: return
            ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
                    if (rewardVerify) {
                        when (type) {
                            VideoAdType.SIGN_IN -> DuowanEvent.getInstance().post(SignMultipleRewardEvent())
                            VideoAdType.WITHDRAW -> DuowanEvent.getInstance().post(RefreshWithdrawVideoEvent())
                            VideoAdType.NORMAL -> DuowanEvent.getInstance().post(AllListRefreshEvent())
                            else -> {
                            }
                        }
                    }
                    listener?.onRewardVerify(rewardVerify, rewardAmount, rewardName)
                }

                override fun onAdShow() { listener?.onAdShow() }
                override fun onAdVideoBarClick() { listener?.onAdVideoBarClick() }
                override fun onAdClose() { listener?.onAdClose() }
                override fun onVideoComplete() { listener?.onVideoComplete() }
                override fun onVideoError() { listener?.onVideoError() }
                override fun onSkippedVideo() { listener?.onSkippedVideo() }
            })
            ad.showRewardVideoAd(activity)
        }

        override fun onRewardVideoCached() {
        }
    }
}
