package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import com.eltetra.duowanenvelope.R
import unnamed.PopupActionClickListener

/**
 * 获得奖励弹窗
 */
class RewardDialog : LifecycleDialogFragment() {
    var listener: ConfirmCallback? = null
    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    var rewardText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_get_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text and listener live only in fields, which recreation loses, so a recreated dialog
        // closes itself.
        if (savedInstanceState != null) return dismiss()
        // Back and outside touches are ignored; only the two views below act on the dialog.
        isCancelable = false
        requireView().findViewById<AppCompatTextView>(R.id.tvReward).text = rewardText
        // 0 marks the OK button and 1 the close icon for PopupActionClickListener.
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(PopupActionClickListener(0, this))
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(PopupActionClickListener(1, this))
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showFragment(manager, tag)
    }

    override fun onViewDestroyed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * "+reward" in yuan (type 1) or coins (any other type), as the welfare center shows a
         * sign-in's reward.
         */
        fun showDialog(manager: FragmentManager, type: Int, reward: String?) {
            val dialog = RewardDialog()
            dialog.rewardText = "+${reward}" + if (type == 1) "元" else "金币"
            dialog.show(manager, RewardDialog::class.java.name)
        }

        // The other copy's (view/dialog/GetRewardDialog) way to show it: the amount with its unit;
        // OK runs the listener.
        fun showReward(manager: FragmentManager, reward: String, rewardUnit: String?, listener: ConfirmCallback) {
            RewardDialog().apply {
                this.rewardText = reward + (rewardUnit ?: "")
                this.listener = listener
            }.show(manager, "GetRewardDialog")
        }
    }
}
