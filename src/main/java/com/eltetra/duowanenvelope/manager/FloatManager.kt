/*
 * Shows one draggable floating window per ad task, keyed by its ad key, that mirrors the task's
 * progress in TaskRecordManager while the user is in another app. showAsoFloat and showCpaFloat
 * cache a FloatTask in tasks and call showFloat. showFloat creates the EasyFloat window tagged
 * with the ad key, then fills it through updateFloatView, polling if the view is not ready yet.
 * updateFloatView picks texts from the record's actionStatus and dismisses the window, removing
 * its task, once the record no longer matches. requestFloatPermission gates this on the overlay
 * permission and remembers a refusal in permissionDenied.
 */
package com.eltetra.duowanenvelope.manager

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

import androidx.fragment.app.FragmentActivity

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.orion.AsoDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.view.dialog.FloatViewCheckDialog
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

import app.util.AppUtils
import app.core.main.data.EventLogger
import app.core.main.data.StatKeys
import app.manager.TaskRecordManager
import app.common.util.format.TimeFormatter
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.permission.PermissionUtils

import unnamed.CommonUtils

class FloatManager {
    /**
     * type is 0 for ASO tasks and 1 for CPA tasks, as set by showAsoFloat and showCpaFloat; rank
     * is only displayed for type 0 and stays 0 for CPA.
     */
    class FloatTask(var type: Int, var adKey: String, var packageName: String, var iconUrl: String, var rank: Int = 0)

    companion object {
        @JvmField
        var permissionDenied = false                                    //用户是否拒绝了授予悬浮窗权限
        /**
         * Keyed by ad key, the same string used as the EasyFloat tag, so a cached task and its
         * window are found and dismissed together; a new task with the same key replaces the old
         * one.
         */
        @JvmField
        var tasks = mutableMapOf<String, FloatTask>()                   //缓存任务
        /**
         * Shared by all keys: while one poll for a not-yet-ready view runs, showFloat starts no
         * other, and the field returns to null on success or after 5 seconds.
         */
        var timer: CountDownTimer? = null

        //显示前台
        private fun bringAppToFront() {
            val am = DuowanApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans up to 100 running tasks and moves the first whose top activity belongs to this
            // app to the front; if none matches, nothing happens.
            val runningTaskInfoList = am.getRunningTasks(100)
            for (runningTaskInfo in runningTaskInfoList) {
                val packageName: String = DuowanApp.getInstance().packageName
                val topActivity = runningTaskInfo.topActivity
                if (TextUtils.equals(packageName, topActivity?.packageName)) {
                    //吧当前的任务置前
                    am.moveTaskToFront(runningTaskInfo.id, 0)
                    break
                }
            }
        }

        //添加Aso任务
        @JvmStatic
        fun showAsoFloat(activity: Activity, bean: AsoDetailBean?) {
            bean?.let {
                val task = FloatTask(0, it.adkey, it.pn, it.icon, it.rank)
                tasks[bean.adkey] = task
                showFloat(activity, it.adkey)
            }
        }

        //添加CPA任务
        @JvmStatic
        fun showCpaFloat(activity: Activity, bean: CpaDetailBean?) {
            bean?.let {
                val task = FloatTask(1, it.adkey, it.pn, it.icon)
                tasks[bean.adkey] = task
                showFloat(activity, it.adkey)
            }
        }

        //显示悬浮窗
        @JvmStatic
        fun showFloat(activity: Activity, adKey: String) {
            try {
                tasks[adKey]?.let { task ->
                    if (EasyFloat.isShow(activity, task.adKey) == true) {
                        updateFloatView(task)
                    } else {
                        createFloatWindow(activity, task.adKey)
                        // The view may not be attached right after show(), so it is looked up by
                        // the same tag passed to createFloatWindow.
                        var view = EasyFloat.getFloatView(adKey)
                        if (view == null) {
                            if (timer != null) {
                                return
                            }
                            //视图尚未就绪，轮询等待
                            timer = object : CountDownTimer(5000, 300) {
                                override fun onTick(millisUntilFinished: Long) {
                                    view = EasyFloat.getFloatView(adKey)
                                    if (view != null) {
                                        timer?.cancel()
                                        timer = null
                                        updateFloatView(task)
                                    }
                                }

                                override fun onFinish() {
                                    timer = null
                                }
                            }
                            timer?.start()
                        } else {
                            updateFloatView(task)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure while showing is reported and swallowed, so callers never receive an
                // exception.
                EventLogger.reportError(e)
            }
        }

        //更新悬浮窗
        @JvmStatic
        fun refreshFloat(adKey: String) {
            tasks[adKey]?.let {
                updateFloatView(it)
            }
        }

        /**
         * Maps the task's record to the window texts: actionStatus below 2 asks to download and
         * install, 2 and 3 ask to open the app, 4 shows the remaining play time, 5 and 6 mark
         * completion, and anything above 6 dismisses the window.
         */
        private fun updateFloatView(task: FloatTask) {
            try {
                val view = EasyFloat.getFloatView(task.adKey)
                if (view != null) {
                    val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
                    val tvTime = view.findViewById<TextView>(R.id.tvTime)
                    val tvHint = view.findViewById<TextView>(R.id.tvHint)
                    val llBackground = view.findViewById<View>(R.id.llBackground)
                    val record = TaskRecordManager.getInstance().findByPackage(task.packageName)
                    // A missing record, or one now held by another ad key for the same package,
                    // means this window is stale, so it is dismissed and its task dropped.
                    if (record == null || !TextUtils.equals(record.adKey, task.adKey)) {
                        dismissFloat(view.context, task.adKey)
                    } else {
                        AppUtils.loadImage(ivIcon, task.iconUrl)
                        // ASO tasks show their rank, e.g. rank 3 gives 第3名, while CPA tasks show a
                        // fixed prompt.
                        if (record.actionStatus < 2) {
                            if (task.type == 0) {
                                tvTime.text = "第${task.rank}名"
                                tvHint.text = "下载并安装"
                            } else {
                                tvTime.text = "点击按钮"
                                tvHint.text = "下载并安装"
                            }
                        } else if (record.actionStatus <= 4) {
                            if (record.actionStatus != 4) {
                                tvTime.text = "打开应用"
                                tvHint.text = "打开应用试玩"
                            } else {
                                // Remaining time is play_time minus timeS, e.g. 180 and 60 give
                                // formatDuration(120).
                                tvTime.text = TimeFormatter.formatDuration(record.play_time - record.timeS)
                                tvHint.text = "试玩倒计时"
                            }
                        } else {
                            if (record.actionStatus == 5 || record.actionStatus == 6) {
                                val vibrator = DuowanApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                // Pattern is wait 10 ms, vibrate 80, wait 150, vibrate 80; -1
                                // plays it once. It fires on every refresh while the status stays
                                // 5 or 6.
                                vibrator.vibrate(longArrayOf(10, 80, 150, 80), -1) //震动效果
                                tvTime.text = "已完成！"
                                tvHint.text = "点击返回领奖"
                                // Only the completed state installs this click handler on the
                                // background.
                                llBackground.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        //返回到领奖界面
                                        bringAppToFront()
                                        // Dismissing after bringing the app forward also removes
                                        // the task, so later refreshes skip this key.
                                        dismissFloat(view.context, task.adKey)
                                    }
                                })
                            } else {
                                dismissFloat(view.context, task.adKey)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                EventLogger.reportError(e)
            }
        }

        //创建悬浮窗
        private fun createFloatWindow(activity: Activity, tag: String?) {
            try {
                // Each call builds a new window; showFloat only reaches here when isShow is not
                // true for this key.
                val builder = EasyFloat.with(activity)
                builder.setLayout(R.layout.layout_float_cpa)
                builder.setShowPattern(ShowPattern.ALL_TIME)//在哪些页面可以显示浮窗
                builder.setSidePattern(SidePattern.RESULT_RIGHT)
                // The tag is the ad key, which is how getFloatView, isShow and dismiss find this
                // window later.
                builder.setTag(tag)
                builder.setDragEnable(true)
                builder.hasEditText(false)
                // Anchored to the top right, 120 dp down; it can be dragged and snaps back to the
                // right side.
                builder.setGravity(Gravity.TOP or Gravity.RIGHT, 0, CommonUtils.dpToPx(activity, 120f))
                builder.setMatchParent(false, false)
                // Null animators make the window appear and disappear without animation.
                builder.setAnimator(null as OnFloatAnimator?)
                builder.setAppFloatAnimator(null as OnAppFloatAnimator?)
                builder.show()
            } catch (e: Throwable) {
                (e as java.lang.Throwable).printStackTrace()
                EventLogger.reportError(e)
            }
        }

        //移除悬浮窗
        @JvmStatic
        fun dismissFloat(context: Context, adKey: String) {
            try {
                // Window and cached task are removed together, so refreshFloat and onAppBackground
                // ignore this key afterwards.
                EasyFloat.dismiss(adKey)
                if (tasks.containsKey(adKey)) {
                    tasks.remove(adKey)
                }
            } catch (e: Throwable) {
                EventLogger.reportError(e)
            }
        }

        //应用退到后台（退出弹窗回到桌面）：按任务记录刷新每个悬浮窗
        @JvmStatic
        fun onAppBackground() {
            // Copies the keys first, because a refresh can dismiss a window and remove its key
            // from tasks, which would break iteration over the live map.
            tasks.keys.toList().forEach { refreshFloat(it) }
        }

        //移除所有悬浮窗
        @JvmStatic
        fun dismissAll() {
            try {
                // tasks is cleared only after the loop, since removing entries while iterating the
                // map would throw.
                tasks.forEach {
                    EasyFloat.dismiss(it.key)
                }
                tasks.clear()
            } catch (e: Throwable) {
                EventLogger.reportError(e)
            }
        }

        //请求授权
        fun requestFloatPermission(activity: FragmentActivity, listener: PermissionListener): Boolean {
            // Returns true only when permission is already held; otherwise it returns false and
            // the outcome arrives later through the listener.
            return if (!PermissionUtils.checkPermission(activity)) {
                // After a refusal through the dialog's bottom button, later requests skip the
                // dialog for the rest of the process and only report finished.
                if (permissionDenied) {
                    listener.onFinished()
                    return false
                }
                EventLogger.reportEvent(StatKeys.floatDialogShowEvent())
                EventLogger.reportStat(StatKeys.floatDialogShowStat())
                val dialog = FloatViewCheckDialog.createDialog()
                dialog.withOkCallback {
                    EventLogger.reportEvent(StatKeys.floatDialogOkEvent())
                    EventLogger.reportStat(StatKeys.floatDialogOkStat())
                    listener.onGranted()
                }
                dialog.withBottomCallback {
                    permissionDenied = true
                    EventLogger.reportEvent(StatKeys.floatDialogRefuseEvent())
                    EventLogger.reportStat(StatKeys.floatDialogRefuseStat())
                    listener.onFinished()
                }
                // Dismissal rechecks the actual permission, which may have changed while the
                // dialog was up; onFinished follows either way.
                dialog.withDismissCallback {
                    if (!PermissionUtils.checkPermission(activity)) {
                        EventLogger.reportEvent(StatKeys.floatPermissionDeniedEvent())
                        EventLogger.reportStat(StatKeys.floatPermissionDeniedStat())
                    } else {
                        EventLogger.reportEvent(StatKeys.floatPermissionGrantedEvent())
                        EventLogger.reportStat(StatKeys.floatPermissionGrantedStat())
                        listener.onGranted()
                    }
                    listener.onFinished()
                }
                dialog.showDialog(activity.supportFragmentManager)
                false
            } else {
                EventLogger.reportEvent(StatKeys.floatPermissionGrantedEvent())
                EventLogger.reportStat(StatKeys.floatPermissionGrantedStat())
                // onGranted comes before onFinished here, matching the order in the dismiss
                // callback.
                listener.onGranted()
                listener.onFinished()
                true
            }
        }
    }

    /**
     * onFinished ends each request, granted or not, and onGranted precedes it whenever permission
     * is found held.
     */
    interface PermissionListener {
        fun onGranted()
        fun onFinished()
    }
}
