/*
 * Shows a draggable floating window for the current task, tagged with the task's package name. It
 * shows an app icon and a rank, and switches to a tap-to-return reward button once that package's
 * timer record is active. showAsoFloat reads the task from TaskManager, then either refreshes an
 * existing float or creates one and fills it, polling with a countdown timer while the view isn't
 * ready. The companion shares two pieces of state: the tag of the float it created, which
 * clearAsoFloat dismisses, and the one pending poll timer. The working methods catch any Throwable
 * and report it to StatManager instead of throwing.
 */
package app.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.AppUtils
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import unnamed.CommonUtils

class AsoFloatManager {
    companion object {
        /**
         * Tag of the float last created by showAsoFloatWindow. clearAsoFloat dismisses by it and
         * resets it to null, so the float can still be removed after the task bean has changed.
         */
        var asoPackageName: String? = null
        /**
         * The single poll timer started by showAsoFloat. While it is non-null, later calls don't
         * start a second poll. It goes back to null when the view is found or when the five
         * seconds run out.
         */
        var countdownTimer: CountDownTimer? = null

        // The names the screens and listeners call: each shows the float or refreshes it.
        fun start(activity: Activity) = showAsoFloat(activity)
        fun show(activity: Activity) = showAsoFloat(activity)
        fun update(activity: Activity) = showAsoFloat(activity)
        fun updateFloat(activity: Activity) = showAsoFloat(activity)
        /**
         * No activity is passed in here, so the application instance serves as the context.
         */
        fun resetFloat() = clearAsoFloat(DuowanApp.instance)

        fun showAsoFloat(activity: Activity) {
            try {
                // With no current task there is nothing to show, so the call returns without
                // creating a float.
                val taskDetailBean = TaskManager.instance.asoDetailBean ?: return
                // When this returns true, the shown float is only refreshed. A null result is treated like false.
                val isInstall = EasyFloat.isShow(activity, taskDetailBean.pn)
                if (isInstall != null && isInstall) {
                    updateAsoFloatView(taskDetailBean)
                    return
                }
                // The view can still be null right after the float is shown, which the branch
                // below handles by polling.
                showAsoFloatWindow(activity, taskDetailBean.pn)
                var view = EasyFloat.getFloatView(taskDetailBean.pn)
                if (view == null) {
                    // A poll from an earlier call is still running and will fill the view, so this
                    // call adds nothing.
                    if (countdownTimer != null) return
                    // Poll until the float view becomes available
                    countdownTimer = object : CountDownTimer(5000, 300) {
                        override fun onTick(millisUntilFinished: Long) {
                            view = EasyFloat.getFloatView(taskDetailBean.pn)
                            if (view != null) {
                                // Cancelling before the fill stops a later tick from filling the
                                // view again.
                                countdownTimer?.cancel()
                                countdownTimer = null
                                updateAsoFloatView(taskDetailBean)
                            }
                        }

                        override fun onFinish() {
                            countdownTimer = null
                        }
                    }
                    countdownTimer?.start()
                } else {
                    updateAsoFloatView(taskDetailBean)
                }
            } catch (e: Throwable) {
                StatManager.instance.reportError(e)
            }
        }

        fun showAsoFloatWindow(activity: Activity, pn: String) {
            // The tag is recorded before show() runs, so clearAsoFloat can still dismiss by it
            // even if building the float throws.
            AsoFloatManager.asoPackageName = pn
            try {
                // Places the float at the top right, 180 dp below the top edge, converted to
                // pixels for this screen.
                val offset = CommonUtils.dpToPx(activity, 180f)
                EasyFloat.with(activity)
                    .setLayout(R.layout.layout_float_aso)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setTag(pn)
                    .setDragEnable(true)
                    .hasEditText(false)
                    .setGravity(Gravity.TOP or Gravity.RIGHT, 0, offset)
                    .setMatchParent(false, false)
                    .show()
            } catch (e: Throwable) {
                StatManager.instance.reportError(e)
            }
        }

        /**
         * Always resets the float to its rank state first. It switches to the reward state only
         * when the stored timer record for this package is active and has the task's ad key. For
         * example, rank 3 shows as 第3名.
         */
        fun updateAsoFloatView(taskDetailBean: AsoDetailBean) {
            try {
                EasyFloat.getFloatView(taskDetailBean.pn)?.run {
                    val flRank = this.findViewById<View>(R.id.flRank)
                    val flBackGetReward = this.findViewById<View>(R.id.flBackGetReward)
                    flRank.visibility = View.VISIBLE
                    flBackGetReward.visibility = View.GONE
                    val ivIcon = this.findViewById<ImageView>(R.id.ivIcon)
                    val tvRank = this.findViewById<TextView>(R.id.tvRank)
                    AppUtils.loadImageWithDefault(ivIcon, taskDetailBean.icon)
                    tvRank.text = "第${taskDetailBean.rank}名"
                    tvRank.visibility = View.VISIBLE
                    val asoRecord = TaskTimerManager.TaskManagerHolder.INSTANCE.getRecord(taskDetailBean.pn)
                    if (asoRecord != null) {
                        // Matching the ad key as well as the package keeps an active record from
                        // an earlier task for the same app from showing the reward.
                        if (TextUtils.equals(asoRecord.adKey, taskDetailBean.adkey)
                            && asoRecord.isActive
                        ) {
                            showRewardReady()
                        }
                    }
                }
            } catch (e: Throwable) {
                StatManager.instance.reportError(e)
            }
        }

        @SuppressLint("NewApi")
        fun showRewardReady() {
            try {
                val vibrator =
                    DuowanApp.instance.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Pattern: wait 10 ms, vibrate 80 ms, pause 150 ms, vibrate 80 ms. The -1 means
                // the pattern plays once. The vibration runs even when the check below returns
                // early.
                vibrator.vibrate(longArrayOf(10, 80, 150, 80), -1)
                val taskDetailBean = TaskManager.instance.asoDetailBean ?: return
                EasyFloat.getFloatView(taskDetailBean.pn)?.run {
                    val flRank = this.findViewById<View>(R.id.flRank)
                    val flBackGetReward = this.findViewById<View>(R.id.flBackGetReward)
                    flRank.visibility = View.GONE
                    flBackGetReward.visibility = View.VISIBLE
                    // Tapping finds this app's task, moves it to the front and then removes the
                    // float.
                    flBackGetReward.setOnClickListener {
                        val am =
                            DuowanApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        // Looks through at most 100 running tasks and stops at the first whose top
                        // activity belongs to this app.
                        for (task in am.getRunningTasks(100)) {
                            if (TextUtils.equals(
                                    DuowanApp.instance.packageName,
                                    task.topActivity?.packageName
                                )
                            ) {
                                am.moveTaskToFront(task.id, 0)
                                break
                            }
                        }
                        clearAsoFloat(this.context)
                    }
                }
            } catch (e: Throwable) {
                StatManager.instance.reportError(e)
            }
        }

        /**
         * Dismisses by both the current task's package and the saved tag, since they differ when
         * the task changed after the float was shown.
         */
        fun clearAsoFloat(context: Context) {
            try {
                TaskManager.instance.asoDetailBean?.let {
                    EasyFloat.dismiss(it.pn)
                }
                asoPackageName?.let { pn ->
                    EasyFloat.dismiss(pn)
                    asoPackageName = null
                }
            } catch (e: Throwable) {
                StatManager.instance.reportError(e)
            }
        }
    }
}
