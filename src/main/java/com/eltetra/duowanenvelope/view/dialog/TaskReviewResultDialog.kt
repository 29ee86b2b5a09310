/*
 * Shows the result of a task review in a dialog that cannot be cancelled. The companion show
 * stores a TaskReviewBean on a new instance and displays it. Once the view exists, initView picks
 * an icon, a title and an HTML body from the bean's status. Statuses 20, 30 and 50 each have their
 * own branch; any other status keeps the layout's own content and only wires the OK button. The
 * review is kept only in a field, so it must be set before the view is created.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.tasks.TaskReviewBean

import app.common.util.format.HtmlTextSetter

/**
 * Des:任务审核结果弹窗
 */
class TaskReviewResultDialog : BaseDialogFragment() {

    /**
     * Null until setTaskReview runs; if it is still null, initView dismisses the dialog at once.
     */
    private var taskReview:TaskReviewBean? = null

    companion object {
        fun show(fragmentManager: FragmentManager,taskReview:TaskReviewBean) {
            val dialog = TaskReviewResultDialog()
            dialog.setTaskReview(taskReview)
            dialog.show(fragmentManager,"TaskReviewResultDialog")
        }
    }

    fun setTaskReview(taskReview: TaskReviewBean?) {
        this.taskReview = taskReview
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_task_review_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        // Back presses and outside taps do nothing, so only the OK button closes the dialog.
        isCancelable = false
        if (taskReview == null) {
            dismiss()
            return
        }
        // There is no else branch, so a status other than 20, 30 or 50 changes neither the image
        // nor the text.
        when (taskReview?.status) {
            20 -> {
                requireView().findViewById<ImageView>(R.id.ivResult).setImageResource(R.mipmap.task_review_ing)
                requireView().findViewById<TextView>(R.id.tvResult).text = "审核中"
                // taskType only changes the estimated processing time: 1 gives three to five
                // working days, 2 gives one working day, and anything else, including null, gives
                // a message with no estimate.
                val content = if (taskReview?.taskType == 1){
                    "任务正在审核，预估3-5个工作日处理完，请耐心等待，谢谢~"
                }else if (taskReview?.taskType == 2){
                    "任务正在审核，预估1个工作日处理完，请耐心等待，谢谢~"
                }else{
                    "任务正在审核中，我们会尽快处理，请耐心等待，谢谢！"
                }
                HtmlTextSetter.setHtmlText(requireView().findViewById<TextView>(R.id.tvContent),content)
            }
            30 -> {
                requireView().findViewById<ImageView>(R.id.ivResult).setImageResource(R.mipmap.task_review_success)
                requireView().findViewById<TextView>(R.id.tvResult).text = "审核成功"
                // Reward and unit are joined with no separator inside a red font tag, so a reward
                // of 5 with unit 元 renders as 5元 in red.
                val content = "任务审核通过，奖金<font color=\"#fa5c64\" >${taskReview?.reward}" +
                        "${taskReview?.unit}</font>已经发放到账户余额中，请查收！"
                HtmlTextSetter.setHtmlText(requireView().findViewById<TextView>(R.id.tvContent),content)
            }
            50 -> {
                requireView().findViewById<ImageView>(R.id.ivResult).setImageResource(R.mipmap.task_review_fail)
                requireView().findViewById<TextView>(R.id.tvResult).text = "审核失败"
                // A null or empty remark falls back to a default reason: the submitted screenshot
                // does not meet the task's requirements. The reason is shown in red and the appeal
                // hint below it in grey.
                val content = "审核失败原因：<br><font color=\"#fa5c64\" >${if(taskReview?.remark.isNullOrEmpty()) 
                    "您提交的截图不符合任务要求" else taskReview?.remark}</font><br><br><font color=\"#9e9e9e\" >如果您" +
                        "对审核结果存在异议，可联系客服进行反馈</font>"
                HtmlTextSetter.setHtmlText(requireView().findViewById<TextView>(R.id.tvContent),content)
            }
        }
        requireView().findViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Sends every show call, including the one from the companion helper, to the base class's
     * showAllowingStateLoss.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }
}
