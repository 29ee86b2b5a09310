/*
 * Binds each appended-task row: the tips text gets the ad text, which may be followed by a
 * rounded, colored status tag, and the reward text shows the points as a two-decimal amount. The
 * showStatus flag is fixed at construction and chooses between plain and tagged text for every
 * row.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import app.sign.widget.RoundBackgroundSpan
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import ebz.lsds.qamj.os.df.AppExtraTaskObject

class AppendTaskAdapter(private val showStatus: Boolean) :
    BaseRVAdapter<Any?>(R.layout.item_append_task) {
    override fun bindItem(viewHolder: BaseRVHolder, item: Any?, position: Int) {
        // The item must be a non-null AppExtraTaskObject; any other value makes this cast throw.
        val appTaskObject = item as AppExtraTaskObject
        val textView = viewHolder.getView<TextView>(R.id.tvTips)
        if (showStatus) {
            val spannableStringBuilder = SpannableStringBuilder("${appTaskObject.adText}")
            var status = ""
            val bgColor: Int
            // Status codes 0 to 3 each get a fixed label and background color. Any other code
            // leaves the label empty and the color 0, so the appended tag has no characters to
            // draw.
            when (appTaskObject.status) {
                0 -> {
                    bgColor = Color.parseColor("#F38199")
                    status = "未开始"
                }
                1 -> {
                    bgColor = Color.parseColor("#FF2B65")
                    status = "进行中"
                }
                2 -> {
                    bgColor = Color.parseColor("#B4D951")
                    status = "已完成"
                }
                3 -> {
                    bgColor = Color.parseColor("#BFBFBF")
                    status = "已过期"
                }
                else -> {
                    bgColor = 0
                }
            }
            val spannableString = SpannableString(status)
            val roundBackgroundSpan =
                RoundBackgroundSpan(mContext, bgColor, Color.parseColor("#FFFFFF"))
            // The span covers the whole label. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading
            // onto text inserted at either end.
            spannableString.setSpan(roundBackgroundSpan, 0, status.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(spannableString)
            textView.text = spannableStringBuilder
        } else {
            textView.text = appTaskObject.adText
        }
        // Points are scaled by 0.01, so 150 points shows as +1.50 followed by the currency suffix.
        viewHolder.setText(R.id.tvReward,
            "+" + String.format("%.2f", appTaskObject.points * 0.01F) + "元"
        )
    }
}
