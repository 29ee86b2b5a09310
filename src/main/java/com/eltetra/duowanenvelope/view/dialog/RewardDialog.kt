/*
 * Shows a short "+amount" dialog for a cash or coin reward and closes itself after a delay. The
 * dialog is its own Runnable: initView posts it to a main-looper Handler, and run dismisses while
 * the fragment is still added. onDestroyView clears pending posts, so a view torn down early
 * leaves nothing queued. showDialog uses a 1000 ms delay, and showDialogWithDelay takes any delay.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R

class RewardDialog: BaseDialogFragment(),Runnable {
    /**
     * Any value other than 1 is treated as coins in initView, for both the icon and the unit text.
     */
    private var rewardType = 2 // 1--人民币，2--金币
    private var rewardText = ""
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Milliseconds between initView and the automatic dismiss; overwritten by showDialogWithDelay.
     */
    private var delayMillis  = 1000L;
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
       return inflater.inflate(R.layout.dialog_reward, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the pending run so no dismiss fires for a destroyed view; a null token clears
        // every callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        setCancelable(false)
        if(rewardType == 1)
        {
            requireView().findViewById<ImageView>(R.id.ivReward).setImageResource(R.mipmap.icon_toast_cash)
        }else{
            requireView().findViewById<ImageView>(R.id.ivReward).setImageResource(R.mipmap.icon_coins)
        }

        requireView().findViewById<TextView>(R.id.tvReward).apply {
            // For example type 1 with "0.30" gives "+0.30元", and type 2 with "50" gives "+50金币".
            text = "+${rewardText}" + if(rewardType == 1) "元" else "金币"
        }

        handler.postDelayed(this, delayMillis)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        val params = window?.attributes
        // Sets the background dim behind the dialog to 0.3.
        params?.dimAmount = 0.3f
        window?.attributes = params
    }
    override fun run() {
        try {
            // Skips the dismiss once the fragment has left its manager; the state-loss variant
            // lets it run even after state is saved, and any throw is only printed.
            if(isAdded&&!isDetached)
                dismissAllowingStateLoss()
        }catch (e:Throwable) {
            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    companion object {
        fun showDialog(manager: FragmentManager, type: Int,reward:String) {
            showDialogWithDelay(manager, type,reward,1000)
        }

        fun showDialogWithDelay(manager: FragmentManager, type: Int,reward:String,delay:Long) {
            val dialog = RewardDialog()
            dialog.rewardType = type
            dialog.rewardText = reward
            dialog.delayMillis = delay
            dialog.show(manager, "RewardDialog")
        }
    }
}
