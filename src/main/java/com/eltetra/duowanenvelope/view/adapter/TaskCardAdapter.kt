/*
 * Turns a flat list of task entities into grouped cards for a RecyclerView. setNewData keeps the
 * raw list in allEntities, and groupTasks sorts it by itemType, puts each entity into a bucket and
 * emits one TaskCardBean per bucket plus a trailing footer entry of type 10000. Each card row
 * hosts its own nested ChildTaskAdapter, created once per view holder and refilled with the card's
 * list on every bind. Clicks inside a card's child list are forwarded to the outer listeners
 * together with the card and the child. hasOngoingTask is written by groupTasks and read by
 * refreshItems, so refreshItems reflects the most recent grouping.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.tasks.TaskCardBean
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import app.common.util.format.TimeFormatter
import app.core.common.log.Logger
import app.core.main.data.EventLogger
import app.core.main.data.StatKeys
import app.manager.Router
import app.manager.SignManager
import app.util.AppUtils

class TaskCardAdapter : BaseRVAdapter<MultiItemEntity>(R.layout.item_task_card) {
    /**
     * Raw, ungrouped entities kept from the last setNewData call that passed non-card data.
     * setNewData always groups this list, so handing already-grouped cards back to setNewData
     * regroups from here instead.
     */
    val allEntities = mutableListOf<MultiItemEntity>()
    private var itemClickListener: TaskClickListener? = null
    private var itemChildClickListener: TaskChildClickListener? = null


    /**
     * True only when the last groupTasks call emitted a card for types 50, 60 or 70.
     */
    var hasOngoingTask: Boolean = false

    /**
     * 分组任务
     */
    fun groupTasks(data: MutableList<MultiItemEntity>): List<MultiItemEntity> {
        //根据类型排序，每个类型数据放一块
        if (data.size > 1) {
            // This is a stable ascending sort by itemType that mutates the caller's list in place.
            // It makes every type one contiguous run, which the second pass relies on.
            data.sortWith(GroupSortComparator())
        }

        //分组任务
        val ongoingItems = mutableListOf<MultiItemEntity>()
        val newbieItems = mutableListOf<MultiItemEntity>()
        val groupItems = mutableListOf<MultiItemEntity>()
        val appendItems = mutableListOf<MultiItemEntity>()
        val dailyItems = mutableListOf<MultiItemEntity>()
        val asoItems = mutableListOf<MultiItemEntity>()
        val bigItems = mutableListOf<MultiItemEntity>()
        val xcxItems = mutableListOf<MultiItemEntity>()
        val gameItems = mutableListOf<MultiItemEntity>()
        val previewItems = mutableListOf<MultiItemEntity>()
        //任务分类
        for (item in data) {
            // The first pass fills every bucket completely before any card is built, so each card
            // below refers to its whole bucket. Types matching no branch are dropped here.
            when (item.itemType) {
                50, 60, 70 -> {
                    //进行中
                    ongoingItems.add(item)
                }

                80 -> {
                    //新手任务
                    newbieItems.add(item)
                }

                90 -> {
                    //推荐任务
                    groupItems.add(item)
                }

                // Several item types share one bucket, and the matching card below is built once
                // for the whole bucket.
                TaskType.TYPE_ITEM_CPA_APPEND, TaskType.TYPE_ITEM_APPEND -> {
                    //追加任务
                    appendItems.add(item)
                }

                TaskType.TYPE_ITEM_FANS, TaskType.TYPE_ITEM_DAILY, TaskType.TYPE_ITEM_CPA -> {
                    //每日任务
                    dailyItems.add(item)
                }

                TaskType.TYPE_ITEM_ASO, TaskType.TYPE_ITEM_ASO_MOGU, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_ASO -> {
                    //ASO搜索任务卡片
                    asoItems.add(item)
                }

                TaskType.TYPE_ITEM_GAOE, TaskType.TYPE_ITEM_GAOE_MOGU, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_GAOE -> {
                    //高额任务卡片
                    bigItems.add(item)
                }

                TaskType.TYPE_ITEM_XCX -> {
                    //小程序任务卡片
                    xcxItems.add(item)
                }

                800 -> {
                    //游戏任务卡片
                    gameItems.add(item)
                }

                950, 970, 960 -> {
                    //任务预告卡片
                    previewItems.add(item)
                }
            }
        }

        //为任务添加卡片
        val listData = ArrayList<MultiItemEntity>()
        // Starts at -1 so the first item opens a new run.
        var lastType = -1//TaskBean中的类型与卡片类型不一样
        var appendAdd = false
        // Reset before the pass so an ongoing card from a previous grouping does not suppress this
        // one.
        hasOngoingTask = false
        var dailyAdd = false
        var asoAdd = false
        var bigAdd = false
        var previewAdd = false

        // The second pass looks only at the first item of each itemType run. With sorted input,
        // each single-type bucket (80, 90, XCX, 800) gets exactly one card. The *Add flags stop
        // merged buckets from getting a second card when the run of their next type starts.
        data.forEach {
            if (lastType != it.itemType) {
                lastType = it.itemType
                val bean = when (it.itemType) {
                    50, 60, 70 -> {
                        if (hasOngoingTask) {
                            null
                        } else {
                            hasOngoingTask = true
                            // The card takes the itemType of the first run seen, which after
                            // sorting is the smallest of 50, 60 and 70 present. For example, items
                            // of types 60 and 70 give a card of type 60. convert styles 50 and 60
                            // differently from 70.
                            TaskCardBean("进行中", it.itemType, ongoingItems)
                        }
                    }

                    80 -> {
                        TaskCardBean("新手任务", it.itemType, newbieItems)
                    }

                    90 -> {
                        TaskCardBean("推荐任务", it.itemType, groupItems)
                    }

                    TaskType.TYPE_ITEM_CPA_APPEND, TaskType.TYPE_ITEM_APPEND -> {
                        if (appendAdd) {
                            null
                        } else {
                            appendAdd = true
                            // Merged cards are tagged with one representative TaskType rather than
                            // the item's own type. These are the same keys getItemSpan recognises.
                            TaskCardBean("追加任务", TaskType.TYPE_ITEM_APPEND, appendItems)
                        }
                    }

                    TaskType.TYPE_ITEM_FANS, TaskType.TYPE_ITEM_CPA, TaskType.TYPE_ITEM_DAILY -> {
                        if (dailyAdd) {
                            null
                        } else {
                            dailyAdd = true
                            TaskCardBean("每日任务", TaskType.TYPE_ITEM_DAILY, dailyItems)
                        }
                    }

                    TaskType.TYPE_ITEM_ASO, TaskType.TYPE_ITEM_ASO_MOGU, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_ASO -> {
                        if (asoAdd) {
                            null
                        } else {
                            asoAdd = true
                            TaskCardBean("搜索任务", TaskType.TYPE_ITEM_ASO, asoItems)
                        }
                    }

                    TaskType.TYPE_ITEM_GAOE, TaskType.TYPE_ITEM_THIRD_PARTY_SDK_GAOE, TaskType.TYPE_ITEM_GAOE_MOGU -> {
                        if (bigAdd) {
                            null
                        } else {
                            bigAdd = true
                            TaskCardBean("高额任务", TaskType.TYPE_ITEM_GAOE, bigItems)
                        }
                    }

                    TaskType.TYPE_ITEM_XCX -> {
                        TaskCardBean("小程序任务", TaskType.TYPE_ITEM_XCX, xcxItems)
                    }

                    800 -> {
                        TaskCardBean("游戏任务", 800, gameItems)
                    }

                    950, 970, 960 -> {
                        if (previewAdd) {
                            null
                        } else {
                            previewAdd = true
                            // As with the ongoing card, this takes the smallest of 950, 960 and
                            // 970 present. A 970 card falls to the else branch in convert.
                            TaskCardBean("任务预告", it.itemType, previewItems)
                        }
                    }

                    else -> {
                        // Unknown types are logged once per run and produce no card.
                        EventLogger.log(StatKeys.taskType(), "当前类型=${it.itemType}")
                        null
                    }
                }
                if (bean != null) {
                    listData.add(bean)
                }
            }
        }

        // 任务分组列表，添加底部查看所有任务
        if (listData.isNotEmpty()) {
            // Example: sorted types [50, 60, 80, 90] give buckets ongoing=[50,60], newbie=[80] and
            // group=[90]. They produce cards ongoing(50), newbie(80) and group(90), then this
            // footer, four rows in all. Input with only unknown types yields an empty list and no
            // footer.
            listData.add(TaskCardBean("查看所有任务", 10000, null))
        }
        return listData
    }

    fun refreshItems() {
        // Rebinds row 0, plus row 1 when an ongoing card exists, without replacing the data.
        notifyItemRangeChanged(0, if (hasOngoingTask) 2 else 1)
    }

    fun getItemSpan(itemType: Int): Int {
        // Maps the representative card types that groupTasks assigns to merged and mini-program
        // cards to fixed numbers. Any type not listed gives -1.
        return when (itemType) {
            TaskType.TYPE_ITEM_APPEND -> {
                2
            }
            TaskType.TYPE_ITEM_DAILY -> {
                3
            }
            TaskType.TYPE_ITEM_ASO -> {
                4
            }
            TaskType.TYPE_ITEM_XCX -> {
                5
            }
            TaskType.TYPE_ITEM_GAOE -> {
                6
            }
            else -> {
                -1
            }
        }
    }

    /**
     * The view type is the layout resource id itself, so onCreateDefViewHolder can tell the footer
     * from a card. A null item falls back to the base adapter.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item != null) {
            return if (item.itemType == 10000) {
                R.layout.item_footer_all_task
            } else {
                R.layout.item_task_card
            }
        }
        return super.getDefItemViewType(position)
    }

    /**
     * 按任务类型重新分数据
     */
    override fun setNewData(data: MutableList<MultiItemEntity>?) {
        if (data != null && data.size > 1) {
            data.sortWith(DataSortComparator())
        }
        // Null or empty input clears the stored raw list. If the first entry is a TaskCardBean,
        // the list counts as already grouped and allEntities is kept; only the first element is
        // checked.
        if (data == null || data.isEmpty()) {
            allEntities.clear()
        } else if (data[0] !is TaskCardBean) {
            //新数据
            allEntities.clear()
            allEntities.addAll(data)
        }
        // The adapter's data is always the grouped card list, never the raw entities.
        super.setNewData(groupTasks(allEntities))
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseRVHolder, item: MultiItemEntity?, position: Int) {
        if (item !is TaskCardBean) return
        // Footer rows have nothing to bind beyond their layout.
        if (item.itemType == 10000) {//底部显示查看所有任务
            return
        }
        // Holders are reused, so both optional views are hidden first. Only the branches that need
        // them turn them back on.
        holder.setVisible(R.id.tvSubTitle, false)
        holder.setVisible(R.id.llMore, false)
        //根据类型决定显示样式
        when (item.itemType) {
            // Types 50, 60, 800, 950 and 960 keep both views hidden. Types 70 and 970 fall to the
            // else branch and follow showMore.
            50, 60 -> {
            }

            80 -> {
                holder.setVisible(R.id.tvSubTitle, true)
                holder.setVisible(R.id.llMore, true)
            }

            90 -> {
                holder.setVisible(R.id.tvSubTitle, false)
                holder.setVisible(R.id.llMore, false)
            }

            800, 950, 960 -> {

            }

            else -> {
                holder.setVisible(R.id.llMore, item.showMore)
            }
        }
        //卡片文字描述信息
        holder.setText(R.id.tvTitle, item.title).setText(R.id.tvMoreHint, "更多${item.title}")
        // Clicks on llMore go through the outer adapter's item child click callback.
        holder.addOnClickListener(R.id.llMore)

        //处理任务列表
        val rv: RecyclerView = holder.getView(R.id.rvChildTask)
        // The child adapter exists only if onCreateDefViewHolder set it up. Each bind refills it
        // with this card's list and replaces its listeners, so they capture this card and position
        // rather than the ones the holder showed before.
        val adapter = rv.adapter
        if (adapter is ChildTaskAdapter) {
            adapter.setNewData(item.list)
            itemClickListener?.let {
                adapter.setOnItemClickListener(ItemClickForwarder(it, adapter, item))
            }
            itemChildClickListener?.let {
                adapter.setOnItemChildClickListener(
                    ItemChildClickForwarder(
                        it,
                        item,
                        position
                    )
                )
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseRVHolder? {
        val viewHolder = createBaseViewHolder(parent, viewType)
        Logger.debug("TaskCardAdapter", "----onCreateDefViewHolder    " + viewType)
        // The footer layout has no child list, so only card holders get a nested RecyclerView.
        if (viewType != R.layout.item_footer_all_task) {
            val rv: RecyclerView = viewHolder.getView(R.id.rvChildTask)
            rv.apply {
                // Vertical scrolling is off and nested scrolling is disabled, so the child list
                // lays out all its rows and the outer list does the scrolling.
                layoutManager = object : LinearLayoutManager(mContext) {
                    override fun canScrollVertically(): Boolean = false
                }
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                // Keeps up to 200 detached child views ready for reuse without rebinding.
                setItemViewCacheSize(200)
                // Each card holder gets its own pool, so child views are not shared between cards.
                // The cap of 12 is set for the key equal to this card's view type.
                val viewPool = RecyclerView.RecycledViewPool()
                viewPool.setMaxRecycledViews(viewType, 12)
                setRecycledViewPool(viewPool)
                // Created once per holder; convert only swaps its data.
                adapter = ChildTaskAdapter()
            }
        }
        return viewHolder
    }

    /**
     * Must be set before cards are bound, because convert attaches a forwarder only when a
     * listener is present at bind time.
     */
    fun setItemClickListener(listener: TaskClickListener?) {
        itemClickListener = listener
    }

    /**
     * Same timing rule as setItemClickListener: cards bound before this call get no child click
     * forwarder.
     */
    fun setItemChildClickListener(listener: TaskChildClickListener?) {
        itemChildClickListener = listener
    }

    /**
     * Translates a click in the child list into the matching entry of the card's list. position is
     * the child adapter's index into item.list.
     */
    private class ItemClickForwarder(
        private val listener: TaskClickListener,
        adapter: RecyclerView.Adapter<*>,
        private val item: MultiItemEntity
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
            val child = (item as TaskCardBean).list[position]
            listener.onTaskClick((item as TaskCardBean), v, child, position)
        }
    }

    /**
     * Works like ItemClickForwarder but also passes the card's outer position as captured at bind
     * time.
     */
    private class ItemChildClickForwarder(
        private val listener: TaskChildClickListener,
        private val item: MultiItemEntity,
        private val parentPosition: Int
    ) : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
            val child = (item as TaskCardBean).list[position]
            listener.onTaskChildClick((item as TaskCardBean), parentPosition, v, child, position)
        }
    }

    interface TaskClickListener {
        fun onTaskClick(card: TaskCardBean?, view: View?, child: MultiItemEntity?, position: Int)
    }

    interface TaskChildClickListener {
        /**
         * parentPosition is the card's position when it was last bound, not updated if rows move
         * afterwards.
         */
        fun onTaskChildClick(
            card: TaskCardBean?,
            parentPosition: Int,
            childView: View?,
            child: MultiItemEntity?,
            position: Int
        )
    }

    /**
     * Binds one task row inside a card. Types 80 and 90 are drawn here from TaskCustomBean fields,
     * and every other type is passed to TaskAdapter.bindTask.
     */
    class ChildTaskAdapter : BaseRVAdapter<MultiItemEntity>(R.layout.item_task_normal) {
        /**
         * Read once when this adapter is created, which is once per card holder. Rows therefore
         * keep the sign-in state from when their holder was built.
         */
        private val signInDisabled: Boolean = SignManager.getInstance().isSignedToday()

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseRVHolder, item: MultiItemEntity?, position: Int) {
            if (item == null) return
            // Re-enabled first because a recycled row may have been disabled by a sign-in or
            // countdown branch.
            holder.setEnabled(R.id.btnClick, true)
            when (item.itemType) {
                80, 90 -> {
                    // Entities of other classes with these types are left unbound.
                    if (item !is TaskCustomBean) return
                    // An iconResId of 0 means no local icon, so the image URL is loaded instead.
                    when (item.iconResId) {
                        0 -> {
                            AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), item.img)
                        }
                        else -> {
                            AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), item.iconResId)
                        }
                    }
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setVisible(R.id.tvDetail, false)
                    holder.setVisible(R.id.llReward, false)
                    holder.setVisible(R.id.llSubReward, true)
                    // A rewardType of 1 shows the text unit, and any other value shows the image
                    // unit. An empty button text hides the button.
                    holder.setText(R.id.tvTitle, item.title).setText(R.id.tvSubTitle, item.tips)
                        .setText(R.id.tvSubReward, item.reward.toString())
                        .setVisible(R.id.tvUnit, item.rewardType == 1)
                        .setVisible(R.id.ivUnit, item.rewardType != 1)
                        .setText(R.id.btnClick, item.button.toString())
                        .setVisible(R.id.btnClick, !TextUtils.isEmpty(item.button))
                    when (item.jumpType) {
                        4 -> {
                            // When SignManager reports today as signed, the button is disabled and
                            // its label gets the 已 prefix.
                            holder.setEnabled(R.id.btnClick, !signInDisabled)
                                .setText(R.id.btnClick,
                                    if (!signInDisabled) item.button.toString() else "已${item.button}")
                        }
                        5 -> {//看视频
                            if (item.videoLimitAvailable <= 0) {
                                holder.setText(R.id.tvSubTitle, "已完成，请明天再来赚")
                            } else {
                                // Remaining cooldown in milliseconds. The countdown shows only
                                // while both the cooldown value and this remaining time are
                                // positive. Example: a videoLimitTime 90,500 ms ahead gives time
                                // 90500, which integer division turns into 90 seconds for
                                // TimeFormatter.
                                val time = item.videoLimitTime - System.currentTimeMillis()
                                if (item.videoLimitCooldown > 0 && time > 0) {
                                    holder.setText(R.id.btnClick, TimeFormatter.formatSeconds(time / 1000).toString())
                                        .setEnabled(R.id.btnClick, false)
                                } else {
                                    holder.setText(R.id.tvSubTitle, item.tips)
                                }
                            }
                        }
                        else -> {
                            // Only these exact strings match, and the reward text set above is
                            // overwritten when one does.
                            if ("0" == item.reward || "0.0" == item.reward || "0.00" == item.reward) {
                                holder.setText(R.id.tvSubReward, "???")
                            }
                            // A row whose link equals the daily sign host URL uses its own
                            // signInStatus instead of SignManager. A status of 0 keeps the button
                            // enabled; any other value disables it and adds the 已 prefix.
                            if (item.link == Router.hostUrl(mContext, R.string.hostDailySign)) {
                                // 签到任务
                                holder.setEnabled(R.id.btnClick, item.signInStatus == 0)
                                    .setText(R.id.btnClick, if (item.signInStatus == 0)
                                        item.button.toString() else "已${item.button}")
                            }
                        }
                    }
                }
                else -> {
                    TaskAdapter.bindTask(1, holder, item, position)
                }
            }
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseRVHolder {
            val viewHolder = super.onCreateDefViewHolder(parent, viewType)
            val layoutPosition = viewHolder.layoutPosition - headerLayoutCount
            return viewHolder
        }
    }

    /**
     * Sorts ascending by itemType; the casts assume every element is a MultiItemEntity.
     */
    private class GroupSortComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as MultiItemEntity).itemType, (b as MultiItemEntity).itemType)
        }
    }

    /**
     * Same ordering as GroupSortComparator, applied by setNewData before the raw list is stored.
     */
    private class DataSortComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as MultiItemEntity).itemType, (b as MultiItemEntity).itemType)
        }
    }
}
