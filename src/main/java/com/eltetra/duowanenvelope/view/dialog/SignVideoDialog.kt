/*
 * Shows a non-cancelable sign-in reward dialog built from a SignRewardBean handed in through the
 * companion show. onCreateView makes the window transparent and inflates dialog_sign_video, then
 * onViewCreated fills in the reward text. It then chooses one of two branches: the extra-reward
 * branch's button launches a sign-in video ad and closes the dialog, while the plain branch's
 * button only closes it. If the bean is null when the view is set up, the dialog dismisses itself
 * at once.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.sign.SignRewardBean
import com.eltetra.duowanenvelope.manager.VideoAdType
import app.base.core.manager.AdLauncher

class SignVideoDialog : BaseDialogFragment() {

    private var rewardBean: SignRewardBean? = null

    companion object {
        /**
         * Sets the bean before showing, so that initView can read it once the view exists.
         */
        fun show(manager: FragmentManager, rewardBean: SignRewardBean) {
            val dialog = SignVideoDialog()
            dialog.rewardBean = rewardBean
            dialog.show(manager, "SignVideoDialog")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        val dialog = inflater.inflate(R.layout.dialog_sign_video, container, false)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
        if (rewardBean == null) {
            dismiss()
            return
        }
        //不能取消
        this.isCancelable = false
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // A rewardType of 1 shows the amount in 元 and any other value shows 金币; for example,
        // reward 50 with type 2 reads +50金币.
        val unit = if (rewardBean?.rewardType == 1) "元" else "金币"

        // Only isExtraReward equal to 1 shows the multiplier and the video icon; any other value
        // hides the icon and shows a plain continue text.
        if (rewardBean?.isExtraReward == 1) {
            view!!.findViewById<TextView>(R.id.tvReward).text = "+${rewardBean?.reward}${unit}"
            view!!.findViewById<TextView>(R.id.tvMultiple).text = "奖励 X${rewardBean?.rewardMultiple}"
            view!!.findViewById<ImageView>(R.id.ivVideo).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.llVideo).setOnClickListener {
                //观看广告视频
                baseActivity?.run {
                    // The ad starts only when a base activity is present, but the dialog is
                    // dismissed either way.
                    AdLauncher.launch(this, VideoAdType.SIGN_IN, null)
                }
                dismiss()
            }

        } else {
            view!!.findViewById<TextView>(R.id.tvReward).text = "+${rewardBean?.reward}${unit}"
            view!!.findViewById<TextView>(R.id.tvMultiple).text = "继续赚钱"
            view!!.findViewById<ImageView>(R.id.ivVideo).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.llVideo).setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Routes every show, including the companion's, through showAllowingStateLoss instead of the
     * DialogFragment default.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }
}
