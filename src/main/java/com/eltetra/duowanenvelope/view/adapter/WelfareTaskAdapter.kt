/*
 * Binds each WelfareTaskBean into a list row in one of two layouts. The adapter-wide viewType
 * picks the layout and progressType picks the progress style, and both are set together through
 * setViewMode. When viewType is 0, convert hides the subtitle and lets updateButtonState style the
 * button from appPageRecord.status. It then shows one of two progress bars sized by targetNum. Any
 * other viewType shows the reward with a unit or coin, plus the bean's subtitle. For linkType 5
 * that layout may replace the subtitle, or show a countdown on a disabled button.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.graphics.Color
import android.widget.ProgressBar
import android.widget.TextView

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean

import app.common.util.format.TimeFormatter

class WelfareTaskAdapter : BaseRVAdapter<WelfareTaskBean>(R.layout.item_welfare_task) {

	/**
	 * Shared by every row. 0 selects the progress layout and any other value selects the reward
	 * layout.
	 */
	var viewType = 0
	/**
	 * 1 selects bar A with the extra-reward subtitle. Any other value selects bar BC, and 3 also
	 * shows the reward inside the BC box.
	 */
	var progressType = 0
	
	/**
	 * Rows already on screen keep their current views until convert runs for them again.
	 */
	fun setViewMode(viewMode: Int, progressType: Int) {
		this.viewType = viewMode
		this.progressType = progressType
	}

	override fun convert(holder: BaseRVHolder, bean: WelfareTaskBean?, position: Int) {
		// A null bean leaves the recycled row exactly as it was last bound.
		bean ?: return
		// Holders are reused, so all reward views are hidden first and each branch below turns on
		// only the ones it needs.
		holder.setText(R.id.tvTitle, bean.title).apply {
			setVisible(R.id.tvUnit, false)
			setVisible(R.id.ivCoin, false)
			setVisible(R.id.tvReward, false)
			setVisible(R.id.tvSubReward, false)
		}
		if (viewType == 0) {
			//隐藏二级标题
			holder.setVisible(R.id.tvSubTitle, false)
			updateButtonState(holder, bean)
			// Registers btnClick for the adapter's child-click handling, which happens only in
			// this layout.
			holder.addOnClickListener(R.id.btnClick)
			
			//进度
			val planValue = bean.targetNum //计划值
			// A target of zero or less hides both progress blocks, so no bar is given a max of 0
			// or below.
			if (planValue > 0) {
				// A missing record counts as 0 done. For example, targetNum 5 with completeTaskNum
				// 3 shows "3" and "/5", with the bar at 3 of 5.
				val value = bean.appPageRecord?.completeTaskNum ?: 0//完成度
				if (progressType != 1) {//其他使用方案BC
					holder.setVisible(R.id.llProgressA, false)
					holder.setVisible(R.id.llProgressBC, true)
					val pbPlanBC = holder.getView<ProgressBar>(R.id.pbPlanBC)
					pbPlanBC.max = planValue
					pbPlanBC.progress = value
					holder.setText(R.id.tvProgressBC, "$value")
					holder.setText(R.id.tvProgressBCTotal, "/$planValue")

					if (progressType == 3) {//框里的奖励
						holder.setText(R.id.tvReward, "+${bean.reward}").apply {
							setVisible(R.id.tvReward, true)
							// rewardType 2 shows the coin and 1 shows the unit. Any other
							// rewardType shows the reward number alone.
							setVisible(R.id.ivCoin, bean.rewardType == 2)
							setVisible(R.id.tvUnit, bean.rewardType == 1)
						}
					}
				} else {
					holder.setVisible(R.id.tvSubTitle, true)
					holder.setVisible(R.id.tvSubReward, true)
					holder.setText(R.id.tvSubTitle, "${"额外奖励" + bean.reward + "元"}")
					holder.setVisible(R.id.llProgressA, true)
					holder.setVisible(R.id.llProgressBC, false)
					val pbPlanA = holder.getView<ProgressBar>(R.id.pbPlanA)
					pbPlanA.max = planValue
					pbPlanA.progress = value
					holder.setText(R.id.tvProgressA, "$value")
					holder.setText(R.id.tvProgressATotal, "/$planValue")
				}
			} else {
				holder.setVisible(R.id.llProgressA, false)
				holder.setVisible(R.id.llProgressBC, false)
			}
		} else {
			// Unlike the progressType 3 case, every rewardType other than 1 shows the coin here.
			holder.setVisible(R.id.tvUnit, bean.rewardType == 1)
			holder.setVisible(R.id.ivCoin, bean.rewardType != 1)
			holder.setVisible(R.id.tvReward, true)
			holder.setText(R.id.tvReward, "+${bean.reward}").apply {
				setVisible(R.id.llProgressA, false)
				setVisible(R.id.llProgressBC, false)
				setVisible(R.id.tvSubTitle, true)
				setText(R.id.tvSubTitle, "${bean.subTitle}")
						.setText(R.id.btnClick, "去完成")
			}
			bean.apply {
				val btn = holder.getView<TextView>(R.id.btnClick)
				// The button is reset to its enabled style first, so a row recycled from a
				// disabled countdown does not stay disabled.
				btn.setBackgroundResource(R.drawable.shape_ring_red_1dp)
				btn.setTextColor(Color.parseColor("#FA5D65"))
				btn.isEnabled = true
				// When no availability is left, only the subtitle changes and the button stays
				// enabled.
				if (linkType == 5 && videoLimitAvailable <= 0) {
					holder.setText(R.id.tvSubTitle, "已完成，请明天再来赚")
				} else if (linkType == 5) {
					// This is the number of milliseconds until videoLimitTime. For example, 90000
					// ms passes 90 seconds to formatSeconds. The value is computed only when the
					// row is bound.
					val current = videoLimitTime - System.currentTimeMillis()
					if (videoLimitCooldown > 0 && (current > 0)) {
						holder.setText(R.id.btnClick, "${TimeFormatter.formatSeconds(current / 1000)}")
						btn.setBackgroundResource(R.drawable.selector_dot_red_press)
						btn.setTextColor(Color.parseColor("#FFFFFF"))
						btn.isEnabled = false
					}
				}
			}
		}
	}
	
	/**
	 * Status 10, or a missing record, gives an enabled outlined button. Status 20 gives an enabled
	 * filled button and 30 a disabled filled one. Any other status leaves the button as it was
	 * last bound.
	 */
	fun updateButtonState(holder: BaseRVHolder, item: WelfareTaskBean) {
		val btnClick = holder.getView<TextView>(R.id.btnClick)
		if (item.appPageRecord != null) {
			when (item.appPageRecord!!.status) {
				10 -> {//未完成
					btnClick.setBackgroundResource(R.drawable.shape_ring_red_1dp)
					btnClick.setTextColor(Color.parseColor("#FA5D65"))
					btnClick.isEnabled = true
					btnClick.text = "去完成"
				}
				20 -> {//已完成，可领取
					btnClick.setBackgroundResource(R.drawable.selector_dot_red_press)
					btnClick.setTextColor(Color.parseColor("#FFFFFF"))
					btnClick.isEnabled = true
					btnClick.text = "领取"
				}
				30 -> {//已领取
					btnClick.setBackgroundResource(R.drawable.selector_dot_red_press)
					btnClick.setTextColor(Color.parseColor("#FFFFFF"))
					btnClick.isEnabled = false
					btnClick.text = "已完成"
				}
			}
		} else {
			btnClick.setBackgroundResource(R.drawable.shape_ring_red_1dp)
			btnClick.setTextColor(Color.parseColor("#FA5D65"))
			btnClick.isEnabled = true
			btnClick.text = "去完成"
		}
	}

	companion object
	
}
