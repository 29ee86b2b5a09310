/*
 * Shows a dialog that describes an activity's reward rules and cannot be closed by back press or
 * an outside tap. showDialog adds up the reward amounts of the bean's action configs into a single
 * basic reward. It puts that total, the name, platform, time range, ratio and maximum reward into
 * the fragment's argument Bundle, then shows the dialog. When the view exists, onViewCreated calls
 * initView, which reads the values back under the same keys. initView then fills the texts,
 * choosing iOS or Android wording by platform, so any key renamed in one place must be renamed in
 * the other.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.ActivityInfoBean

/**
 * 说明查看收益 弹框
 */
class ActivityInfoDialog : BaseDialogFragment() {

    companion object {
        /**
         * 显示弹框
         *
         */
        fun showDialog(manager: FragmentManager, bean: ActivityInfoBean) {
            val dialog = ActivityInfoDialog()
            // Starts at 0.0 and adds each config's rewardAmount parsed as a Double, so "1.5" and
            // "2" give 3.5. An entry that throws while parsing is skipped and adds nothing, and a
            // null list leaves the total at 0.0.
            var basicReward = 0.0
            bean.actionConfigBeans?.forEach {
                try {
                    basicReward += it.rewardAmount.toDouble()
                } catch (e: Exception) {
                }
            }

            // Values travel in the arguments Bundle, which the fragment keeps when it is
            // recreated.
            val params = Bundle()
            params.putString("name", bean.name)
            params.putInt("platform", bean.platform)
            params.putString("start_time", bean.startTime)
            params.putString("end_time", bean.endTime)
            params.putDouble("basic_reward", basicReward)
            params.putString("ratio", bean.ratio)
            params.putString("max_reward", bean.maxReward)

            dialog.arguments = params
            dialog.show(manager, "InviteFriendRewardRuleDialog")
        }
    }

    /**
     * 初始化视图
     */
    fun initView() {
        // With no arguments the method returns early, so no text is filled and no listener is set.
        arguments ?: return
        val name = arguments!!.getString("name", "")
        // A missing platform defaults to 2, which takes the Android branches below, because only 1
        // is treated as iOS.
        val platform = arguments!!.getInt("platform", 2)
        val startTime = arguments!!.getString("start_time", "")
        val endTime = arguments!!.getString("end_time", "")
        val basicReward = arguments!!.getDouble("basic_reward", 0.0)
        val ratio = arguments!!.getString("ratio", "")
        val maxReward = arguments!!.getString("max_reward", "")


        // Back press and outside taps do not dismiss the dialog, so ivClose is the only way to
        // close it.
        isCancelable = false
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.tvActivityName).text = name
        requireView().findViewById<ImageView>(R.id.ivPlatform).setImageResource(if (platform == 1) R.mipmap.ic_ios_reward_rule else R.mipmap.ic_android_reward_rule)
        requireView().findViewById<TextView>(R.id.tvTime).text = "$startTime ~ $endTime"

        //基础奖励不存在

        if (platform == 1 || basicReward == 0.0) {
            requireView().findViewById<TextView>(R.id.tvBasicRewardTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvBasicRewardValue).visibility = View.GONE
        }
        if (platform == 1) {
            // Html.fromHtml renders the coloured spans and the br line break. The ratio is printed
            // followed by % and maxReward followed by 元, exactly as the strings arrived.
            requireView().findViewById<TextView>(R.id.tvShareRewardValue).text = Html.fromHtml("苹果好友完成任务，我获得<font color=\"#FA5D65\">$ratio%</font>的提成奖励，<br>最高奖励<font color=\"#FA5D65\">${maxReward}元</font>。")
        } else {
            // basicReward is a Double, so a total of 3 is shown as "3.0元".
            requireView().findViewById<TextView>(R.id.tvBasicRewardValue).text = Html.fromHtml("安卓好友按要求完成基础奖励任务,<br>可以获得<font color=\"#FA5D65\">${basicReward}元</font>奖励。")
            requireView().findViewById<TextView>(R.id.tvShareRewardValue).text = Html.fromHtml("安卓好友完成任务，我获得<font color=\"#FA5D65\">$ratio%</font><br>的提成奖励，最高奖励<font color=\"#FA5D65\">${maxReward}元</font>。")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_invite_friend_reward_rule, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView relies on requireView, so it runs here, after onCreateView has returned the
        // inflated layout.
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Every show call, including the one in showDialog, is routed through
        // showAllowingStateLoss.
        showAllowingStateLoss(manager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
