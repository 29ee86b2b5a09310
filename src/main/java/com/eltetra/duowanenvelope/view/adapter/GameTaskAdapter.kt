/*
 * Shows a mutable list of GameTaskItem rows in item_game_task, and opens CplGameWebActivity with
 * the item's title and url when a row is tapped. onBindViewHolder stores the bound item in the
 * row's tag. The single click listener attached in onCreateViewHolder reads that tag back, so it
 * never keeps a position and always sees the item last bound to that view. Callers replace or edit
 * items directly, since no notify call is made here.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.view.CplGameWebActivity
import app.util.AppUtils

class GameTaskAdapter : RecyclerView.Adapter<GameTaskAdapter.GameTaskViewHolder>() {

    /**
     * Backing list, read by position in onBindViewHolder and by size in getItemCount.
     */
    var items: MutableList<GameTaskItem> = ArrayList()

    override fun onBindViewHolder(holder: GameTaskViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.tipsView.text = item.subTitle
        holder.moneyView.text = item.tips
        // When url is empty the drawable is cleared, so a recycled row does not keep a previous
        // icon.
        if (!TextUtils.isEmpty(item.url)){
            AppUtils.loadImage(holder.iconView, item.iconUrl)
        } else {
            holder.iconView.setImageDrawable(null)
        }
        // The click listener reads this tag, so it must be set on every bind for a recycled row to
        // open the current item.
        holder.rootView.tag = item
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameTaskViewHolder {
        val recyclerView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_game_task, parent, false)
        // Created once per view holder rather than per bind. The item comes from the tag, and a
        // row with no tag does nothing when tapped.
        recyclerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val item = v.tag as GameTaskItem?
                item?.let {
                    CplGameWebActivity.start(parent.context, it.title, it.url)
                }
            }
        })
        return GameTaskViewHolder(recyclerView)
    }

    /**
     * Looks up the row's child views by id once per inflated row, so binding does not repeat
     * findViewById.
     */
    class GameTaskViewHolder : RecyclerView.ViewHolder {
        val rootView: View
        val titleView: TextView
        val tipsView: TextView
        val moneyView: TextView
        val iconView: ImageView

        constructor(itemView: View) : super(itemView) {
            rootView = itemView
            titleView = itemView.findViewById(R.id.item_tv_title)
            tipsView = itemView.findViewById(R.id.item_tv_tips)
            moneyView = itemView.findViewById(R.id.item_tv_money)
            iconView = itemView.findViewById(R.id.item_img_icon)
        }
    }
}
