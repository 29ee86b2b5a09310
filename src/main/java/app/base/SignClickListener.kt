/*
 * On a click, records a pair of statistics events chosen by the sign-in progress status, then
 * opens the sign-in dialog. When that dialog reports confirmation, a reward dialog built from the
 * same progress object is shown. Both dialogs are attached to the activity's support fragment
 * manager.
 */
package app.base

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import app.manager.StatManager
import app.ui.dialog.CommonDialog
import app.ui.dialog.SignDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.SignProgressBean

class SignClickListener(
    val activity: DuowanBaseActivity,
    val signProgress: SignProgressBean

) : View.OnClickListener {

    override fun onClick(v: View?) {
        StatManager.instance.apply {
            // Status 2 selects the "complete" pair and any other status selects the "no complete"
            // pair; in each pair the pv event is sent on every click and the uv event at most once
            // per day.
            if (signProgress.status==2) {
                trackEvent("sign_click_rp_when_complete_pv")
                trackDailyEvent("sign_click_rp_when_complete_uv")
            } else{
                trackEvent("sign_click_rp_when_no_complete_pv")
                trackDailyEvent("sign_click_rp_when_no_complete_uv")
            }
        }
        SignDialog.show(activity.supportFragmentManager, object : SignDialog.TaskListener {
            override fun onConfirm() {
                //获取奖励对话框
                CommonDialog().apply {
                    title = "获得签到奖励"
                    setMessageStyle(
                        ContextCompat.getColor(this@SignClickListener.activity, R.color.colorPrimary),
                        18f,
                        Gravity.CENTER
                    )
                    // The maximum reward is formatted to two decimals, so a taskRewardMax of 1.5
                    // shows as "+1.50元".
                    message = String.format("+%.2f元", signProgress.taskRewardMax)
                    hint =
                        "连续7天签到第7天可获得<font color=\"#FF2B65\"><b>惊喜大红包</b></font>，记得明天继续签到哟～"
                    btnText = "继续赚钱"
                }.showDialog(activity.supportFragmentManager)
            }
        })
    }
}
