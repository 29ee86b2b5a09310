/*
 * Shows one RecyclerView list that mixes withdrawal records, completed missions and date headers,
 * all kept in a single mutable records list. Each RecordItem's type picks the view type,
 * onCreateViewHolder maps that type to a holder class, and onBindViewHolder fills that holder from
 * the matching field of the item. Withdrawal rows with certain statuses get a reason line ending
 * in a clickable link, which passes that row's WithdrawInfo to the registered
 * OnReasonClickListener. Callers who replace or change records must notify the adapter themselves,
 * as nothing here does so.
 */
package app.aso.task.adapter

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.adapter.RecordItem
import com.eltetra.duowanenvelope.bean.response.WithdrawInfo

class WithdrawRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list; the type field of the item at each position drives both getItemViewType and
     * the holder created for it.
     */
    var records = mutableListOf<RecordItem>()
    /**
     * Receives taps on the reason link; while null, a tap does nothing.
     */
    var listener: OnReasonClickListener? = null

    override fun getItemCount(): Int {
        return records.size
    }

    /**
     * Returns the raw type; onCreateViewHolder knows 1, 2 and 3, and any other value gets an empty
     * BlankViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return records[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = records[position]

        // Branches on the holder class, which was chosen from the item's type, so each branch
        // reads only its own field: withdrawInfo, missionItem or date. A BlankViewHolder matches
        // no branch and is left unbound.
        when (holder) {
            is RecordViewHolder -> {
                val withdrawInfo = item.withdrawInfo
                val paymentType = withdrawInfo.paymentType
                // Payment types 1 and 2 pick their own icons; any other value falls back to a
                // generic drawable.
                holder.coverView.setImageResource(when (paymentType) {
                    1 -> R.mipmap.ic_ali
                    2 -> R.mipmap.ic_wechat
                    else -> R.drawable.common_corner_5_spbg
                })
                // The currency suffix is appended to the amount as is, so actualAmount 12.5 is
                // shown as 12.5元.
                holder.amountView.text = "${withdrawInfo.actualAmount}元"
                holder.dateView.text = withdrawInfo.showTime
                holder.paymentView.text = withdrawInfo.payment
                holder.messageView.text = withdrawInfo.message

                // Statuses 30, 40 and 42 build a reason that ends in a link, 41 shows a fixed
                // notice with no link, and every other status hides the view. Visibility is set in
                // each branch because a recycled holder keeps the previous row's state.
                when (withdrawInfo.status) {
                    30, 40, 42 ->  {
                        val reasonSpannable = SpannableStringBuilder()
                        reasonSpannable.append("原因：")
                        val advancedSpannable: SpannableString
                        // A new span is made on each bind and captures this row's withdrawInfo, so
                        // a click reports the record shown now, not one from an earlier binding of
                        // the recycled view.
                        val detailSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                listener?.onReasonClick(withdrawInfo)
                            }

                            // Runs when the text is drawn; within this branch the status is 30, 40
                            // or 42, so only 42 ends up gray.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = true
                                // Statuses 30 and 40 are highlighted, the rest is shown in gray
                                if (withdrawInfo.status == 30 || withdrawInfo.status == 40) {
                                    ds.color = ContextCompat.getColor(holder.itemView.context, R.color.colorPrimary)
                                } else {
                                    ds.color = ContextCompat.getColor(holder.itemView.context, R.color.gray)
                                }
                            }
                        }
                        // Text comes first, then a space and the link label. For example, status
                        // 30 with an empty failReason gives the prefix, the default contact text,
                        // a space and the clickable label. For 30 and 40 a non-empty failReason
                        // replaces the default, while 42 always uses its fixed message.
                        when (withdrawInfo.status) {
                            30 -> {
                                if (withdrawInfo.failReason.isNullOrEmpty()) {
                                    reasonSpannable.append("请联系客服解决")
                                } else {
                                    reasonSpannable.append(withdrawInfo.failReason)
                                }
                                reasonSpannable.append(" ")
                                advancedSpannable = SpannableString("点此解决")
                            }
                            40 -> {
                                if (withdrawInfo.failReason.isNullOrEmpty()) {
                                    reasonSpannable.append("为保障资金安全，请进行身份认证")
                                } else {
                                    reasonSpannable.append(withdrawInfo.failReason)
                                }
                                reasonSpannable.append(" ")
                                advancedSpannable = SpannableString("点此认证")
                            }
                            42 -> {
                                reasonSpannable.append("正在处理中，请耐心等待...")
                                reasonSpannable.append(" ")
                                advancedSpannable = SpannableString("点此认证")
                            }
                            else -> {
                                reasonSpannable.append(withdrawInfo.failReason)
                                reasonSpannable.append(" ")
                                advancedSpannable = SpannableString("点此认证")
                            }
                        }
                        // LinkMovementMethod is what routes touches to ClickableSpan; without it
                        // the link is drawn but taps do nothing.
                        holder.reasonView.movementMethod = LinkMovementMethod.getInstance()
                        // The span covers the whole label, from 0 to its length, and the exclusive
                        // flags keep text added later from joining the link.
                        advancedSpannable.setSpan(detailSpan, 0, advancedSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        reasonSpannable.append(advancedSpannable)
                        holder.reasonView.text = reasonSpannable
                        holder.reasonView.visibility = View.VISIBLE
                    }
                    41 -> {
                        // Plain text here replaces any spannable left on this recycled view by an
                        // earlier binding.
                        holder.reasonView.text = "每个用户只能认证一次"
                        holder.reasonView.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.reasonView.visibility = View.GONE
                    }
                }
            }
            is MissionViewHolder ->  {
                val missionItem = item.missionItem
                AppUtils.loadImageWithDefault(holder.coverView, missionItem.iconUrl)
                holder.taskNameView.text = missionItem.tips
                holder.typeNameView.text = missionItem.typeName
                val times = missionItem.finishedAt.split(" ")
                holder.timeView.text = missionItem.timeLabel
                holder.priceView.text = missionItem.amount
            }
            is DateViewHolder -> {
                holder.dateView.text = item.date
            }
        }
    }

    /**
     * View types map as 1 date header, 2 withdrawal record and 3 mission; an unknown type still
     * gets a holder, a bare View, instead of failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                // Inflating with attachToRoot false lets RecyclerView attach the row itself while
                // still applying the parent's layout params.
                RecordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_record, parent, false))
            }
            3 -> {
                MissionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mission, parent, false))
            }
            1 -> {
                DateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_date, parent, false))
            }
            else -> {
                BlankViewHolder(View(parent.context))
            }
        }
    }

    /**
     * Looks up its child views once, at creation, so that binding does not repeat findViewById.
     */
    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.img_cover)
        val paymentView: TextView = itemView.findViewById(R.id.tv_payment)
        val messageView: TextView = itemView.findViewById(R.id.tv_message)
        val reasonView: TextView = itemView.findViewById(R.id.tv_reason)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val amountView: TextView = itemView.findViewById(R.id.tv_actual_amount)
    }

    class MissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.img_cover)
        val taskNameView: TextView = itemView.findViewById(R.id.tv_task_name)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val priceView: TextView = itemView.findViewById(R.id.tv_pirce)
        val typeNameView: TextView = itemView.findViewById(R.id.tv_item_mission_type_name)
    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
    }

    class BlankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Implemented by the host to act on a tap on a withdrawal record's reason link; it receives
     * that row's WithdrawInfo.
     */
    interface OnReasonClickListener {
        fun onReasonClick(info: WithdrawInfo)
    }
}
