package app.base.core.manager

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
 * Plays a Pangle reward video for a slot type. Only once the SDK has a reward video ready
 * (AdManager.rewardLoaded, set by DuowanApp once the Pangle init succeeded) is one
 * asked for; a rewarded WITHDRAW video is counted in TTVideoAdManager and announced with
 * RefreshWithdrawVideoEvent, a SIGN_IN video asks for the sign-in's multiple reward
 * (SignMultipleRewardEvent, the welfare center), a NORMAL one refreshes the task lists.
 */
object AdLauncher {

    @JvmStatic
    fun launch(activity: Activity, type: VideoAdType, listener: TTRewardVideoAd.RewardAdInteractionListener?) {
        if (!AdManager.rewardLoaded) {
            LogUtils.logWarn("reward video not ready: $type")
            return
        }
        val slot = AdSlot.Builder()
            .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("积分")
            .setRewardAmount(1)
            .setUserID(AccountManager.getInstance().userInfo.promoCode)
            .setMediaExtra(type.name)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity.applicationContext)
            .loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.logWarn("reward video error $code: $message")
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                    ad.setRewardAdInteractionListener(RewardCounter(type, listener))
                    ad.showRewardVideoAd(activity)
                }

                override fun onRewardVideoCached() {
                }
            })
    }

    private class RewardCounter(
        private val type: VideoAdType,
        private val listener: TTRewardVideoAd.RewardAdInteractionListener?
    ) : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
            listener?.onAdShow()
        }

        override fun onAdVideoBarClick() {
            listener?.onAdVideoBarClick()
        }

        override fun onAdClose() {
            listener?.onAdClose()
        }

        override fun onVideoComplete() {
            listener?.onVideoComplete()
        }

        override fun onVideoError() {
            listener?.onVideoError()
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) {
            if (rewardVerify && type == VideoAdType.WITHDRAW) {
                TTVideoAdManager.getInstance().watchCount++
                DuowanEvent.eventBus.post(RefreshWithdrawVideoEvent())
            } else if (rewardVerify && type == VideoAdType.SIGN_IN) {
                DuowanEvent.eventBus.post(SignMultipleRewardEvent())
            } else if (rewardVerify && type == VideoAdType.NORMAL) {
                DuowanEvent.eventBus.post(AllListRefreshEvent())
            }
            listener?.onRewardVerify(rewardVerify, rewardAmount, rewardName)
        }

        override fun onSkippedVideo() {
            listener?.onSkippedVideo()
        }
    }
}
