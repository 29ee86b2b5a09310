/*
 * Handles the main button on the SDK task detail screen. Once the reward is claimed, it only shows
 * the reward dialog and finishes the screen on confirm. Otherwise it records the tap and branches
 * on whether the task's package is installed. Installed apps may be tracked by TaskTimerManager2
 * and then have their detail opened. Missing apps get an install report and a DisableMarketDialog
 * whose confirm opens the detail and reports the GotIt tap. Each report picks its AdReportHandler
 * action from isOpenTask.
 */
package app.listener

import android.view.View
import android.widget.TextView
import app.manager.AdReportHandler
import app.manager.StatManager
import app.manager.TaskTimerManager2
import app.ui.dialog.ConfirmCallback
import app.ui.dialog.DisableMarketDialog
import app.ui.dialog.RewardDialog
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.SdkTaskDetailActivity

/**
 * sdk任务详情按钮点击监听
 */
class SdkTaskDetailClickListener(private val activity: SdkTaskDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.rewardClaimed) {
            // The reward text is copied from the tvCurTaskReward view already on screen. This
            // dialog is shown under the same "DisableMarketDialog" tag as the market dialog below.
            val reward = activity.findViewById<TextView>(R.id.tvCurTaskReward).text.toString()
            RewardDialog().apply {
                rewardText = reward
                listener = object : ConfirmCallback {
                    override fun onConfirm() {
                        // The qualified this@SdkTaskDetailClickListener is needed because, inside
                        // apply on the dialog fragment, a bare activity would resolve to the
                        // fragment's own activity property.
                        this@SdkTaskDetailClickListener.activity.finish()
                    }
                }
            }.show(activity.supportFragmentManager, "DisableMarketDialog")
            // Returning here skips the download click event and all install handling.
            return
        }
        // sdk任务详情按钮下载点击
        StatManager.getInstance().trackEvent("sdk_task_download_click")

        // app已安装
        if (AppUtils.isPackageInstalled(activity, activity.sdkTask.packageName)) {
            // Tracking starts only when isOpenTask matches whether adTaskStatus equals 4. Both
            // true with status 4 and false with status 3 start tracking. A mismatch, such as true
            // with status 3, opens the detail untracked.
            if (activity.isOpenTask == (activity.sdkTask.adTaskStatus == 4)) {
                TaskTimerManager2.getInstance().trackApp(activity.sdkTask.packageName,
                        activity.sdkTask)
            }
            AppUtils.openAppDetail(activity, activity.sdkTask)
        } else {
            // 追开任务直接点击安装
            if (activity.isOpenTask) {
                // sdk任务追开任务直接点击安装
                AdReportHandler.reportAction(AdReportHandler.appendClickInstallDuplicate,
                        activity.sdkTask)
            } else {
                // sdk任务阅读完毕页直接点击安装
                AdReportHandler.reportAction(AdReportHandler.clickInstallImmediately,
                        activity.sdkTask)
            }
            DisableMarketDialog().apply {
                listener = object : ConfirmCallback {
                    override fun onConfirm() {
                        // The detail is opened before the GotIt report, using the same sdkTask as
                        // the install report made before the dialog.
                        AppUtils.openAppDetail(this@SdkTaskDetailClickListener.activity, this@SdkTaskDetailClickListener.activity.sdkTask)
                        // 弹窗点击GotIt
                        if (this@SdkTaskDetailClickListener.activity.isOpenTask) {
                            // sdk任务追开任务弹窗点击GotIt
                            AdReportHandler.reportAction(AdReportHandler.appendClickGotIt,
                                    this@SdkTaskDetailClickListener.activity.sdkTask)
                        } else {
                            // sdk任务阅读完毕页弹窗点击GotIt
                            AdReportHandler.reportAction(AdReportHandler.clickGotIt,
                                    this@SdkTaskDetailClickListener.activity.sdkTask)
                        }
                    }
                }
            }.show(activity.supportFragmentManager, "DisableMarketDialog")
        }
    }
}
