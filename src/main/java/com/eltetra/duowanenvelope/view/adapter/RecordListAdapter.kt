/*
 * Shows a mixed list of records in a RecyclerView, where each RecordItem's type field picks the
 * row layout. getItemViewType returns that type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills the holder from the item's withdraw info, mission item or
 * date. setData swaps in a new list and addData appends to it, and both redraw every row.
 */
package com.eltetra.duowanenvelope.view.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.adapter.RecordItem

class RecordListAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Backing list for all rows; RecyclerView positions index straight into it.
     */
    private var recordList:MutableList<RecordItem> = mutableListOf()

    /**
     * Keeps the caller's list object itself rather than a copy, so later addData calls append into
     * that same list.
     */
    fun setData(recordLists:MutableList<RecordItem>){
        recordList.clear()
        recordList = recordLists
        notifyDataSetChanged()
    }

    /**
     * New rows go after the existing ones, e.g. 10 rows plus 5 gives positions 0 to 14.
     */
    fun addData(recordLists:MutableList<RecordItem>){
        recordList.addAll(recordLists)
        notifyDataSetChanged()
    }

    // view types: 1 = date header, 2 = withdraw record, 3 = mission record
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder :RecyclerView.ViewHolder? = null
        when(viewType){
            2 ->{
                val view :View = LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw_record,parent,false)
                holder = WihtdrawViewHolder(view)
            }
            3 ->{
                val view :View = LayoutInflater.from(parent.context).inflate(R.layout.item_mission,parent,false)
                holder = MissionViewHolder(view)
            }
            1 ->{
                val view :View = LayoutInflater.from(parent.context).inflate(R.layout.item_date,parent,false)
                holder = DateViewHolder(view)
            }
            else -> {
                // Any type other than 1, 2 or 3 gets a bare View, so creation still returns a
                // holder; onBindViewHolder then matches no branch and leaves it blank.
                holder = EmptyHolder(View(parent.context))
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return recordList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read for every holder type, but each branch uses only the field that belongs
        // to its row type.
        val item = recordList[position]
        when(holder){
            is WihtdrawViewHolder ->{
                val withdraw = item.withdrawInfo
                // paymentType 1 and 2 each pick an icon; any other value falls back to a plain
                // drawable.
                holder.imgCover.setImageResource(when(withdraw.paymentType){
                    1-> R.mipmap.ic_ali
                    2-> R.mipmap.ic_wechat
                    else -> R.drawable.common_corner_5_spbg
                })
                holder.tvActualAmount.text = withdraw.actualAmount.toString()
                holder.tvDate.text = withdraw.showTime
                holder.tvPayment.text = withdraw.payment
                holder.tvMessage.text = withdraw.message
            }
            is MissionViewHolder ->{
                val mission = item.missionItem
                // Glide loads the icon URL into this holder's ImageView, which may be a recycled
                // view that showed another row before.
                Glide.with(holder.imgCover).load(mission.iconUrl).into(holder.imgCover)
                holder.tvTaskName.text = mission.tips
                holder.tvTypeName.text = mission.typeName
                val time = mission.finishedAt.split(" ")
                holder.tvTime.text = mission.timeLabel
                holder.tvPirce.text = mission.amount
            }
            is DateViewHolder ->{
                holder.tvDate.text = item.date
            }
        }
    }

    /**
     * The type comes straight from the item, so only 1, 2 or 3 get a real layout.
     */
    override fun getItemViewType(position: Int): Int {
        return recordList[position].type
    }

    /**
     * Looks up its child views once at creation, so binding only sets values.
     */
    class WihtdrawViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var imgCover: ImageView = itemView.findViewById(R.id.img_cover)
        var tvPayment: TextView = itemView.findViewById(R.id.tv_payment)
        var tvMessage: TextView = itemView.findViewById(R.id.tv_message)
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)
        var tvActualAmount: TextView = itemView.findViewById(R.id.tv_actual_amount)
    }

    class MissionViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var imgCover: ImageView = itemView.findViewById(R.id.img_cover)
        var tvTaskName: TextView = itemView.findViewById(R.id.tv_task_name)
        var tvTypeName: TextView = itemView.findViewById(R.id.tv_item_mission_type_name)
        var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        var tvPirce: TextView = itemView.findViewById(R.id.tv_pirce)
    }
    class DateViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)
    }

    /**
     * A holder with no child views, used for unknown types.
     */
    class EmptyHolder(itemView:View):RecyclerView.ViewHolder(itemView)
}
