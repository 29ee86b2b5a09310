/*
 * Lists fixed withdrawal amounts as tappable items and disables any amount above a cap, which is
 * computed as balance minus fee. setData replaces the list and setMaxNumber sets the cap, and both
 * redraw every row. onBindViewHolder stores each enabled item's position in its view tag. The
 * adapter is registered as the click listener for every item, reads that tag back, records the
 * selection, reports the position, view and amount to the ClickListenter, and redraws. Until
 * setMaxNumber is called, maxNumber is -1, so every amount of zero or more is disabled.
 */
package com.eltetra.duowanenvelope.view.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.eltetra.duowanenvelope.R

/**
 * 余额适配器
 */
class AllowNumberAdapter : RecyclerView.Adapter<AllowNumberAdapter.ViewHolder>(), View.OnClickListener {


    private var onItemClickListenter: ClickListenter? = null
    /**
     * -1 means no item is selected yet.
     */
    private var selectPosition = -1
    /**
     * Compared with > in onBindViewHolder, so an amount equal to the cap stays enabled.
     */
    private var maxNumber = -1
    private val allowList = ArrayList<Int>()

    fun setData(allowList: List<Int>) {
        this.allowList.clear()
        this.allowList.addAll(allowList)
        notifyDataSetChanged()
    }
    fun setMaxNumber(balance:Float,fee:Float){
        // toInt truncates toward zero: a balance of 100.0 and a fee of 1.5 give 98.5, which
        // becomes 98, so 98 is enabled and 99 is not.
        maxNumber = (balance-fee).toInt()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_amount, parent, false)
        val holder = ViewHolder(inflate)
        // One shared listener serves all holders, so a recycled holder needs no new listener; the
        // row is identified later through the tag set at bind time.
        holder.tvNumber.setOnClickListener(this)
        return holder
    }

    override fun getItemCount(): Int = allowList.size


    override fun onBindViewHolder(p0: ViewHolder, p1: Int) {
        val number = allowList[p1]
        p0.tvNumber.text = number.toString() + " 元"
        if (number > maxNumber) {//超过最大可提现金额
            // A disabled view does not dispatch clicks, so onClick never receives an amount above
            // the cap.
            p0.tvNumber.isEnabled = false
        } else {
            p0.tvNumber.isEnabled = true
            p0.tvNumber.isSelected = p1 == selectPosition
            p0.tvNumber.tag = p1
        }
    }

    /**
     * Older binding variant: it sets a listener on every bind, accepts only amounts strictly below
     * maxNumber and shows a toast otherwise, and it refreshes just the previous and new rows
     * instead of the whole list.
     */
    fun onBindViewHolder_Old(holder: ViewHolder, position: Int) {
        val itemData = allowList[position]
        holder.tvNumber.text = itemData.toString() + " 元"
        if (selectPosition == position) {
            holder.tvNumber.isSelected=true
        }

        holder.tvNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (maxNumber>=0 && itemData < maxNumber) {
                    val itemNumber = itemData
                    val preSelect = selectPosition
                    selectPosition = position
                    holder.tvNumber.isSelected = if (selectPosition == position) true else false
                    notifyItemChanged(position)
                    notifyItemChanged(preSelect)
                    if (onItemClickListenter != null) onItemClickListenter!!.onItemClick(position, holder.tvNumber,itemNumber)
                } else {
                    Toast.makeText(holder.itemView.context, "提现金额+手续费不能大于待提现金额", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun setOnItemClickListenter(clicklistenter: ClickListenter) {
        onItemClickListenter = clicklistenter
    }

    override fun onClick(v: View?) {
        if (v != null && v!!.tag != null) {
            // The tag holds the Int position stored in onBindViewHolder, and toString().toInt()
            // turns it back into an Int.
            selectPosition = v.tag!!.toString().toInt()
            v.isSelected = true
            // The range check keeps allowList from being indexed with a position that no longer
            // exists, for example after setData has shortened the list.
            if (onItemClickListenter!=null && selectPosition<allowList.size && selectPosition>=0)
                onItemClickListenter!!.onItemClick(selectPosition,v,allowList[selectPosition])
            // A full redraw lets the previously selected item lose its selected state, because
            // onBindViewHolder recomputes isSelected from selectPosition.
            notifyDataSetChanged()
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvNumber: TextView = itemView.findViewById(R.id.tv_number)
    }

    interface ClickListenter {
        fun onItemClick(position: Int, view: View, number:Int)//number 为点击的金额
    }
}
