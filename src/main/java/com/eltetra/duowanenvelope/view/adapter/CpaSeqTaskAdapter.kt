/*
 * Lists daily task entries, each with a label, a two-decimal price and a currency. In append mode,
 * buildStatusText adds a colored status tag after the label by comparing the entry's day with
 * currentDay. setCurrentDay and setAppendTask both call notifyDataSetChanged, so either change
 * re-renders every row.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.orion.TaskSeqBean
import core.common.ui.widget.span.TextSizeColorSpan

class CpaSeqTaskAdapter(isAppendTask: Boolean) : BaseRVAdapter<TaskSeqBean>(R.layout.item_append_task) {

    private var currentDay: Int = 0
    /**
     * Seeded from the constructor and changed later only through setAppendTask.
     */
    private var appendTask: Boolean = isAppendTask

    fun setCurrentDay(day: Int) {
        this.currentDay = day
        notifyDataSetChanged()
    }

    fun setAppendTask(append: Boolean) {
        appendTask = append
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseRVHolder, item: TaskSeqBean, position: Int) {
        val tvTips: TextView = holder.getView(R.id.tvTips)

        if (appendTask) {
            val ssb = SpannableStringBuilder(item.label.toString())
            ssb.append(buildStatusText(item))
            tvTips.text = ssb
        } else {
            tvTips.text = item.label
        }
        // String.format uses the default locale, so 1.5 becomes "1.50", and some locales use a
        // comma.
        holder.setText(R.id.tvReward, String.format("%.2f", item.price))
        holder.setText(R.id.tvUnit, item.currency)
    }

    /**
     * 构建状态字符
     */
    fun buildStatusText(bean: TaskSeqBean): SpannableString {
        val colorId: Int
        val statusText: String
        when (bean.taskStatus) {
            0, 10, 20 -> {
                //小于当前日期为过期
                if (bean.day < currentDay) {
                    colorId = Color.parseColor("#999999")
                    statusText = "\u3010已过期\u3011"
                } else if (bean.taskStatus == 0) {
                    colorId = Color.parseColor("#fa5d65")
                    statusText = "\u3010未开始\u3011"
                } else {
                    colorId = Color.parseColor("#ff8e42")
                    statusText = "\u3010进行中\u3011"
                }
            }

            30 -> {
                colorId = Color.parseColor("#3acd5a")
                statusText = "\u3010已完成\u3011"
            }

            else -> {
                statusText = ""
                colorId = 0
            }
        }

        // The span covers the whole tag at size 10f; for an empty tag the range is 0 to 0.
        return SpannableString(statusText).apply {
            setSpan(TextSizeColorSpan(mContext, 10f, colorId), 0, statusText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

}
