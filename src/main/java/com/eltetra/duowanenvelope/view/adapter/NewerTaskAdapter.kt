/*
 * Binds welfare task rows into item_newer_task using one of two layouts chosen by mode: modes 1
 * and 3 use the AC progress views and show the reward line, while any other mode uses the B
 * progress views and hides it. convert first sets the icon, title and reward-type icons. It then
 * calls updateButtonState to set the action button's text, enabled flag and progress colours from
 * the task's status, and finally fills the progress bars and counts. Both methods read mode at
 * bind time, so setMode has to be called before rows are bound or followed by a rebind. Tasks
 * flagged isNewerRedPacketTask always show as complete, one out of one, with a disabled button.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean
import app.util.AppUtils

class NewerTaskAdapter : BaseRVAdapter<WelfareTaskBean>(R.layout.item_newer_task) {

    /**
     * Layout selector read by convert and updateButtonState. It defaults to 0, which falls into
     * the B branch.
     */
    private var mode: Int = 0

    /**
     * Only stores the mode; rows already bound keep their look until they are rebound.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun convert(helper: BaseRVHolder, bean: WelfareTaskBean?, position: Int) {
        bean?:return
        run {
            AppUtils.loadImageWithDefault(helper.getView(R.id.ivIcon) as ImageView, bean.iconUrl)
        }
        // setText returns the holder, so the apply block sets visibilities on the same row.
        // rewardType 1 shows the RMB icon and any other value shows the coin icon. tvReward stays
        // hidden until a branch below shows it.
        helper.setText(R.id.tvTitle, bean.title).apply {
            setVisible(R.id.ivRmb, bean.rewardType==1)
            setVisible(R.id.ivCoin, bean.rewardType!=1)
            setVisible(R.id.tvReward, false)
        }
        //根据条件对btnClick、tvProgress、PbPlanAC/B进行适配
        updateButtonState(helper, bean)
        //绑定按钮事件
        helper.addOnClickListener(R.id.btnClick)
        // Unit appended to the reward text: 元 for rewardType 1, 金币 otherwise.
        val udw: String = if (bean.rewardType == 1) "元" else "金币"
        // Writes targetNum on the bean itself, so the change persists in the list data beyond this
        // bind.
        if (bean.isNewerRedPacketTask) {
            //新人红包任务特殊处理
            bean.targetNum = 1
        }
        // Example: with completeTaskNum 3 and targetNum 5 in mode 1, pbPlanAC gets max 5 and
        // progress 3, and the texts read "3" and "/5". A missing appPageRecord counts as 0
        // progress.
        if (bean.targetNum > 0) {
            //targetNum > 0 目标任务量 >0
            var currentProgress: Int = bean.appPageRecord?.completeTaskNum?:0
            var targetNum: Int = bean.targetNum
            // Forces 1 out of 1, so a red-packet task shows a full bar whatever its record says.
            if (bean.isNewerRedPacketTask) {
                //新人红包任务特殊处理
                targetNum = 1
                currentProgress = 1
            }
            // Each branch sets all four of llReward, tvReward, llProgressAC and llProgressB, so a
            // recycled row never keeps visibility left over from the other layout.
            when (mode) {
            1, 3 -> {
                helper.setVisible(R.id.llReward, true)
                helper.setVisible(R.id.tvReward, true)
                // For example, reward 5 with rewardType 1 gives "+ 5元".
                helper.setText(R.id.tvReward, "+ " + bean.reward + udw)
                helper.setVisible(R.id.llProgressAC, true)
                helper.setVisible(R.id.llProgressB, false)
                val pbPlanAC = helper.getView(R.id.pbPlanAC) as ProgressBar
                pbPlanAC.max = targetNum
                pbPlanAC.progress = currentProgress
                helper.setText(R.id.tvProgressAC, currentProgress.toString())
                helper.setText(R.id.tvProgressACTotal, "/$targetNum")
            }
            else -> {
                helper.setVisible(R.id.llReward, false)
                helper.setVisible(R.id.tvReward, false)
                helper.setVisible(R.id.llProgressAC, false)
                helper.setVisible(R.id.llProgressB, true)
                val pbPlanB = helper.getView(R.id.pbPlanB) as ProgressBar
                pbPlanB.max = targetNum
                pbPlanB.progress = currentProgress
                helper.setText(R.id.tvProgressB, currentProgress.toString())
                helper.setText(R.id.tvProgressBTotal, "/$targetNum")
            }
        }
        } else {
            //targetNum <= 0 不显示进度条
            helper.setVisible(R.id.llReward, true)
            // With no target, the reward line is shown in every mode and both progress layouts are
            // hidden.
            helper.setVisible(R.id.tvReward, true)
            helper.setText(R.id.tvReward, "+ " + bean.reward + udw)
            helper.setVisible(R.id.llProgressAC, false)
            helper.setVisible(R.id.llProgressB, false)
        }
    }

    //根据条件对btnClick、tvProgress、PbPlanAC/B进行适配
    fun updateButtonState(helper: BaseRVHolder, item: WelfareTaskBean) {
        // All five views are fetched up front because every branch below styles both progress
        // texts and both bars, whether or not they are visible.
        val btnClick = helper.getView(R.id.btnClick) as TextView
        val tvProgressAC = helper.getView(R.id.tvProgressAC) as TextView
        val tvProgressB = helper.getView(R.id.tvProgressB) as TextView
        val pbPlanAC = helper.getView(R.id.pbPlanAC) as ProgressBar
        val pbPlanB = helper.getView(R.id.pbPlanB) as ProgressBar
        //新人红包任务显示已到账且不可点击
        if (item.isNewerRedPacketTask) {
            btnClick.setBackgroundResource(R.drawable.selector_newer_task_btn)
            btnClick.isEnabled = false
            btnClick.text = "已到账"
            tvProgressAC.setTextColor(Color.parseColor("#B6B6B6"))
            tvProgressB.setTextColor(Color.parseColor("#B6B6B6"))
            pbPlanAC.progressDrawable =
                    ContextCompat.getDrawable(mContext, R.drawable.shape_progress_gray)
            pbPlanB.progressDrawable =
                    ContextCompat.getDrawable(mContext, R.drawable.shape_progress_gray)
            // Returns before the status checks, so a red-packet task's record status never changes
            // its button.
            return
        }
        // A null record is handled in the final else branch like an unfinished task: button
        // enabled with 去完成 and red progress.
        if (item.appPageRecord != null) {
            // Modes 1 and 3 map three status codes to distinct button states, while other modes
            // merge 20 and 30 into one finished state.
            if (mode == 1 || mode == 3) {
                //方案 A/C
                when (item.appPageRecord.status) {
                // Status 10 gives an enabled 去完成 button, 20 an enabled 领取 button on the
                // selector_newer_task_get background, and 30 a disabled 已领取 button with grey
                // progress. Any other status changes nothing here.
                10 -> {
                    //去完成 进度条：显示/更新
                    btnClick.setBackgroundResource(R.drawable.selector_newer_task_btn)
                    btnClick.isEnabled = true
                    btnClick.text = "去完成"
                    tvProgressAC.setTextColor(Color.parseColor("#FA5D65"))
                    tvProgressB.setTextColor(Color.parseColor("#FA5D65"))
                    pbPlanAC.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
                    pbPlanB.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
                }
                20 -> {
                    //领取 进度条：显示/更新
                    btnClick.setBackgroundResource(R.drawable.selector_newer_task_get)
                    btnClick.isEnabled = true
                    btnClick.text = "领取"
                    tvProgressAC.setTextColor(Color.parseColor("#FA5D65"))
                    tvProgressB.setTextColor(Color.parseColor("#FA5D65"))
                    pbPlanAC.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
                    pbPlanB.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
                }
                30 -> {
                    //已领取
                    btnClick.setBackgroundResource(R.drawable.selector_newer_task_btn)
                    btnClick.isEnabled = false
                    btnClick.text = "已领取"
                    tvProgressAC.setTextColor(Color.parseColor("#B6B6B6"))
                    tvProgressB.setTextColor(Color.parseColor("#B6B6B6"))
                    pbPlanAC.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress_gray)
                    pbPlanB.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress_gray)
                }
            }
            } else {
                //方案 B
                when (item.appPageRecord.status) {
                // In other modes, statuses 20 and 30 disable the button as 已完成. Every other
                // status, including 10, falls through to else and stays actionable.
                20, 30 -> {
                    //已完成 进度条：显示/更新
                    btnClick.setBackgroundResource(R.drawable.selector_newer_task_btn)
                    btnClick.isEnabled = false
                    btnClick.text = "已完成"
                    tvProgressAC.setTextColor(Color.parseColor("#B6B6B6"))
                    tvProgressB.setTextColor(Color.parseColor("#B6B6B6"))
                    pbPlanAC.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress_gray)
                    pbPlanB.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress_gray)
                }
                else -> {
                    //去完成 进度条：显示/更新
                    btnClick.setBackgroundResource(R.drawable.selector_newer_task_btn)
                    btnClick.isEnabled = true
                    btnClick.text = "去完成"
                    tvProgressAC.setTextColor(Color.parseColor("#FA5D65"))
                    tvProgressB.setTextColor(Color.parseColor("#FA5D65"))
                    pbPlanAC.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
                    pbPlanB.progressDrawable =
                            ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
                }
                }
            }
        } else {
            //appPageRecord==null
            btnClick.setBackgroundResource(R.drawable.selector_newer_task_btn)
            btnClick.isEnabled = true
            btnClick.text = "去完成"
            tvProgressAC.setTextColor(Color.parseColor("#FA5D65"))
            tvProgressB.setTextColor(Color.parseColor("#FA5D65"))
            pbPlanAC.progressDrawable =
                    ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
            pbPlanB.progressDrawable =
                    ContextCompat.getDrawable(mContext, R.drawable.shape_progress)
        }
    }

}
