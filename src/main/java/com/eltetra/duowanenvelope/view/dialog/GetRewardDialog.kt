/*
 * Shows a non-cancelable reward popup with an amount and unit supplied by showReward. The OK
 * button runs the ActionListener and then dismisses, while the close icon dismisses without
 * calling it. onViewCreated binds the views through initView only on a fresh instance.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import lib.app.common.view.listener.ActionListener

class GetRewardDialog : BaseDialogFragment() {
    /**
     * reward and rewardUnit default to empty strings, and listener is private, so only showReward
     * can set it.
     */
    var reward: String = ""
    var rewardUnit: String = ""
    private var listener: ActionListener? = null

    fun initView() {
        isCancelable = false
        requireView().findViewById<TextView>(R.id.tvReward).text = reward
        requireView().findViewById<TextView>(R.id.tvUnit).text = rewardUnit
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            listener?.onAction()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_get_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // return dismiss() closes and returns in one step, so initView never binds the empty texts
        // and null listener of a recreated instance.
        if (savedInstanceState != null) return dismiss()
        initView()
    }

    companion object{
        fun showReward(
            manager: FragmentManager,
            reward: String,
            rewardUnit: String,
            listener: ActionListener
        ) {
            // These are plain fields, which recreation loses, so a recreated dialog closes itself.
            GetRewardDialog().apply {
                this.reward = reward
                this.rewardUnit = rewardUnit
                this.listener = listener
                // show is called inside apply after the fields are set, and the override below
                // sends it through showAllowingStateLoss.
                show(manager, "GetRewardDialog")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }
}
