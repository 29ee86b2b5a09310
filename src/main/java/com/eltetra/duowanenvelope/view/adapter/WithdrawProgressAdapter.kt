/*
 * Binds withdrawal records into message-style rows: a year header, a status title, HTML content, a
 * failure reason and a bottom hint. convert parses createdAt with the pattern "yyyy-MM-dd
 * HH:mm:ss" and compares its year with the item just before it in data. The header shows only
 * where the year changes, so the list must keep same-year records next to each other. Status-keyed
 * helpers turn each status code into the title, content, reason, arrow visibility, hint text and
 * hint color.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo

import app.common.util.format.HtmlTextSetter
import app.common.util.format.TimeFormatter

class WithdrawProgressAdapter : BaseRVAdapter<WithdrawInfo>(R.layout.item_message) {

	/**
	 * 上一条提现记录的年份，年份变化时才显示年份
	 */
	var lastYear = ""

	override fun convert(holder: BaseRVHolder, item: WithdrawInfo?, position: Int) {
		item ?: return
		/**
		 * 更新时间
		 */
		val time = TimeFormatter.parseTime(item.createdAt, "yyyy-MM-dd HH:mm:ss")
		val year = TimeFormatter.formatTime(time, "yyyy") + "年"
		val monthDay = TimeFormatter.formatDateTime(time, "MM-dd HH:mm")
		/**
		 * 更新内容
		 */
		// The row above decides, whatever order the rows are bound in.
		lastYear = if (position > 0) TimeFormatter.formatTime(TimeFormatter.parseTime(data[position - 1].createdAt, "yyyy-MM-dd HH:mm:ss"), "yyyy") + "年" else ""
		if (!TextUtils.equals(year, lastYear)) {
			holder.setVisible(R.id.tvYear, true)
			holder.setText(R.id.tvYear, year)
			lastYear = year
		} else {
			holder.setVisible(R.id.tvYear, false)
		}
		val bottomHint = getBottomHint(item)
		holder.setText(R.id.tvTitle, getTitleText(item)).apply {
			// The reason line shows only for statuses 30, 40 and 41, though its text is set for
			// every row.
			setVisible(R.id.tvReason, item.status == 30 || item.status == 40 || item.status == 41)
			setText(R.id.tvReason, "失败原因：${getFailReasonText(item)}")
					.setText(R.id.tvDate, monthDay)
					.setText(R.id.tvBottomHint, bottomHint)
					.setTextColor(R.id.tvBottomHint, getStatusColor(item.status))
					.apply {
						setVisible(R.id.ivRight, shouldShowArrow(item))
						// The hint is empty only for status 30 when the reason matches
						// isNotFoundOrMismatch and paymentType is not 1.
						setVisible(R.id.llBottom, !bottomHint.isEmpty())
						addOnClickListener(R.id.tvBottomHint)
					}
		}

		val tvContent = holder.getView(R.id.tvContent) as TextView
		// The text is set as HTML so the font tags around the amount take effect.
		HtmlTextSetter.setHtmlText(tvContent, getContentText(item))
	}

	fun getTitleText(item: WithdrawInfo): String {
		return when (item.status) {
			20 -> "提现成功"
			30, 40 -> "提现失败"
			41 -> "认证不通过"
			else -> "处理中"
		}
	}

	/**
	 * 获取正文内容
	 */
	fun getContentText(item: WithdrawInfo): String {
		// Status 42 and every unlisted status produce the same text. A null paymentName leaves
		// empty brackets in the success text.
		return when (item.status) {
			20 -> {//success提现成功
				"您已成功提现<font color=\"#fa5d65\">${item.actualAmount}元</font>到" + item.payment + "账户【" + (item.paymentName
						?: "") + "】"
			}
			30, 40 -> {//fail失败
				item.payment + "提现<font color=\"#fa5d65\">${item.actualAmount}元</font>" + " 失败"
			}
			41 -> {
				"${item.payment}提现<font color=\"#fa5d65\">${item.actualAmount}元</font> 失败"
			}
			42 -> {
				"${item.payment}提现<font color=\"#fa5d65\">${item.actualAmount}元</font> 正在处理中，请您耐心等待"
			}
			else -> {//处理中其他
				"${item.payment}提现<font color=\"#fa5d65\">${item.actualAmount}元</font> 正在处理中，请您耐心等待"
			}
		}
	}

	/**
	 * 获取失败原因
	 */
	fun getFailReasonText(item: WithdrawInfo): String {
		return when (item.status) {
			// A null or empty failReason falls back to the fixed text, and any other reason is
			// shown as is.
			30 -> if (TextUtils.isEmpty(item.failReason)) "请联系客服解决" else (item.failReason ?: "")
			40 -> if (TextUtils.isEmpty(item.failReason)) "为保障资金安全，请进行身份认证" else (item.failReason ?: "")
			41 -> "认证不通过"
			else -> "处理中，请耐心等待"
		}
	}

	/**
	 * 是否显示箭头
	 */
	fun shouldShowArrow(item: WithdrawInfo): Boolean {
		return when (item.status) {
			// Only statuses 20, 30 and 40 show the arrow.
			20,
			30,
			40,
			-> true
			else -> false
		}
	}

	/**
	 * 获取底部提示
	 */
	fun getBottomHint(item: WithdrawInfo): String {
		return when (item.status) {
			20 -> "查看账单"
			// For status 30, a reason containing either phrase gives a hint only when paymentType
			// is 1. Any other reason gives the contact-support hint.
			30 -> if (isNotFoundOrMismatch(item.failReason)) {
				if (item.paymentType == 1) "解决办法" else ""
			} else {
				"联系客服"
			}
			40, 42 -> "前往认证"
			41 -> "查看原因"
			else -> "请耐心等待"
		}
	}

	/**
	 * 是否包含“不存在”或“不匹配”
	 */
	fun isNotFoundOrMismatch(s: String?): Boolean {
		// Null and empty both return false, so the non-null assertion below never receives null.
		if (TextUtils.isEmpty(s)) {
			return false
		}
		return s!!.contains("不存在") || s.contains("不匹配")
	}

	fun getStatusColor(status: Int): Int {
		// Status 42 uses black_cccccc and every other status uses black_888888. The color is
		// resolved through mContext.
		val colorRes = if (status == 42) {
			R.color.black_cccccc
		} else {
			R.color.black_888888
		}
		return ContextCompat.getColor(mContext, colorRes)
	}
}
