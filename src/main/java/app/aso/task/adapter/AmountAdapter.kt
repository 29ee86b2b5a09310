/*
 * Shows withdrawal amount options in a RecyclerView and keeps exactly one row marked as selected.
 * During binding, each row's container stores its position as a view tag. The adapter is also the
 * click listener for every container. A click reads the tag back, stores it as selectedIndex,
 * reports the chosen item to the optional listener, and rebinds all rows so that only the row at
 * selectedIndex stays selected.
 */
package app.aso.task.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem

class AmountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    
    /**
     * Backing list for the rows. Assigning or mutating it does not refresh the list by itself.
     */
    var items: MutableList<RspWithdrawItem> = ArrayList<RspWithdrawItem>()
    var listener: OnAmountSelectedListener? = null
    /**
     * Starts at 0, so the first row is drawn selected before any click. With an empty list it
     * matches no row.
     */
    var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_amount, parent, false)
        val holder = AmountViewHolder(view)
        // One adapter-wide listener serves every row. Rows are told apart only by the position tag
        // set in onBindViewHolder.
        holder.container.setOnClickListener(this)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as AmountViewHolder
        val item = items.get(position)
        h.amountView.setText("${item.amount} 元")
        h.feeView.setText("手续费${item.fee}元")
        h.tagView.setText(item.tag)
        // TextUtils.isEmpty treats null and an empty string alike. A row without tag text hides
        // the badge with GONE, so it takes no space.
        h.tagView.setVisibility(if (TextUtils.isEmpty(item.tag)) View.GONE else View.VISIBLE)
        if (position == selectedIndex) {
            h.container.setSelected(true)
        } else {
            h.container.setSelected(false)
        }
        // Rewritten on every bind because recycled views move between positions, and onClick
        // relies on the tag matching the current position.
        h.container.setTag(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onClick(v: View?) {
        if (v != null && v.tag != null) {
            // The tag holds a boxed Int, so toString then toInt gives back the bound position. For
            // example, tag 2 sets selectedIndex to 2.
            selectedIndex = v.tag.toString().toInt()
            v.setSelected(true)
            // The range check guards the items lookup. selectedIndex is stored even when the check
            // fails.
            if (listener != null && selectedIndex < items.size && selectedIndex >= 0) {
                listener!!.onAmountSelected(selectedIndex, v, items.get(selectedIndex))
            }
            // Rebinding every row clears the selected state of the previously chosen row, which
            // calling setSelected on v alone would leave set.
            notifyDataSetChanged()
        }
    }

    class AmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: LinearLayout
        var amountView: TextView
        var feeView: TextView
        var tagView: TextView

        init {
            container = itemView.findViewById<LinearLayout>(R.id.llItem)
            amountView = itemView.findViewById<TextView>(R.id.tv_number)
            feeView = itemView.findViewById<TextView>(R.id.tvFee)
            tagView = itemView.findViewById<TextView>(R.id.tvNewUserTag)
        }
    }


    interface OnAmountSelectedListener {
        fun onAmountSelected(position: Int, view: View?, amountEntity: RspWithdrawItem?)
    }


}
