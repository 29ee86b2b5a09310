/*
 * Shows the daily sign-in task dialog. On view creation it first draws from the progress cached in
 * SignManager, then requests fresh progress; SignProgressCallback caches the response and calls
 * notifyDestroy again to redraw. The main button either claims the reward with device details or
 * routes to the task's deep link. Every button tap logs one plain event and one daily event.
 */
package app.ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import app.base.PresenterHost
import app.manager.JumpManager
import app.manager.SignManager
import app.manager.StatManager
import app.net2.NetworkTransformer
import app.net2.ApiFactory
import app.storage.DeviceInfo
import app.util.AppUtils
import unnamed.CommonUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.SignProgressView

class SignDialog : LifecycleDialogFragment() ,PresenterHost{

    companion object {

        fun show(manager: FragmentManager,taskListener: TaskListener?) {
            val dialog = SignDialog()
            dialog.taskListener = taskListener
            // The fixed tag is shared by every instance shown through this helper.
            dialog.showFragment(manager,"SignDialog")
        }
    }

    var taskListener: TaskListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_sign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cached progress is drawn at once so the dialog is filled before the network reply
        // arrives.
        notifyDestroy()
        val signApi  = ApiFactory.getSignService()
        // The callback holds this dialog and redraws it if it is still added when the progress
        // arrives.
        signApi.getSignProgress().compose(NetworkTransformer(this, true)).subscribe(SignProgressCallback(this))
    }

    /**
     * Runs once with cached data and again after a successful refresh; each run reloads the bean
     * and replaces both click listeners, so clicks act on the latest snapshot.
     */
    fun notifyDestroy(){
        setCancelable(false)
        val bean = SignManager.instance.loadSignProgress()
        // Two decimals in the default locale; 1.5 becomes "1.50".
        requireView().findViewById<TextView>(R.id.tvSignReward).text = String.format("%.2f",bean.signReward)
        // When ordinal is 7 the extra reward reads "???" unless status is 3; otherwise
        // taskRewardMax is shown.
        if(bean.ordinal == 7 && bean.status != 3){
            requireView().findViewById<TextView>(R.id.tvSignExtraReward).text = "???"
        }else{
            requireView().findViewById<TextView>(R.id.tvSignExtraReward).text = String.format("%.2f",bean.taskRewardMax)
        }
        requireView().findViewById<TextView>(R.id.tvTaskContent).text = "完成${bean.totalCount}个${bean.getTypeName()}"
        // Example: 2 completed of 5 shows "2/5", with the bar's maximum set to 5 and its progress
        // to 2.
        requireView().findViewById<TextView>(R.id.tvProgressHint).text = "${bean.completedCount}/${bean.totalCount}"
        requireView().findViewById<SignProgressView>(R.id.mSignPView).setMaxProgress(bean.totalCount)
        requireView().findViewById<SignProgressView>(R.id.mSignPView).progress = bean.completedCount
        requireView().findViewById<TextView>(R.id.tvSurprise).visibility = if(bean.ordinal == 7) View.VISIBLE else View.GONE
        // Status 2 alone switches the button to the claim label and the claim path; every other
        // status goes to the task.
        requireView().findViewById<Button>(R.id.btnOk).text = if(bean.status == 2) "领取奖励" else "马上做任务"
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // The status decides which pair of cancel events is logged before the dialog closes.
            if(bean.status == 2){
                StatManager.getInstance().trackEvent("sign_click_get_task_reward_cancel_pv");
                StatManager.getInstance().trackDailyEvent("sign_click_get_task_reward_cancel_uv");
            }else{
                StatManager.getInstance().trackEvent("sign_dialog_click_do_task_cancel_pv");
                StatManager.getInstance().trackDailyEvent("sign_dialog_click_do_task_cancel_uv");
            }
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            if(bean.status == 2){
                StatManager.getInstance().trackEvent("sign_click_get_task_reward_pv");
                StatManager.getInstance().trackDailyEvent("sign_click_get_task_reward_uv");
                // The claim sends IMEI, MAC, model, brand and OS version; the dialog stays open
                // and SignRewardCallback handles the result.
                ApiFactory.getSignService().claimSignReward(hashMapOf(
                    "imei" to DeviceInfo.getImei(requireContext()),
                    "mac" to DeviceInfo.getMacAddress(requireContext()),
                    "product" to Build.MODEL,
                    "brand" to Build.BRAND,
                    "osv" to "Android " + Build.VERSION.RELEASE,
                )).compose(NetworkTransformer(this, true)).subscribe(SignRewardCallback(this))
            }else{
                StatManager.getInstance().trackEvent("sign_dialog_click_do_task_pv");
                StatManager.getInstance().trackDailyEvent("sign_dialog_click_do_task_uv");
                // Opens the task through its jump_enum, shows a toast and then closes the dialog.
                JumpManager.routeDeepLink(requireActivity(),bean.jump_enum)
                AppUtils.showShortToast("已到达任务界面，开始做任务吧！")
                dismiss()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //限制对话框的宽度
        val width = (CommonUtils.getScreenShortSide(requireContext()) * 0.75).toInt()
        dialog?.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    interface TaskListener {
        fun onConfirm()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The standard show call goes through showFragment, like the companion helper.
        showFragment(manager,tag)
    }
}
