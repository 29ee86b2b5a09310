/*
 * Binds a multi-type task list for a RecyclerView built on BaseMultiItemQuickAdapter, where each
 * row's itemType picks a layout and a branch of convert that fills the shared row views (icon,
 * pending label, title, subtitle, reward, market strip, detail button). setNewData sorts incoming
 * items by itemType and keeps them in mData. In modes 1, 4 and 6 it then rebuilds the list with
 * TaskTitleBean section headers inserted at type boundaries before passing it to the library. The
 * companion keeps one adapter per mode so other adapters can reuse convert to bind a single row.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.enums.AsoTaskStatus
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.eltetra.duowanenvelope.bean.tasks.TaskTitleBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import com.eltetra.duowanenvelope.bean.tasks.WeChatTaskBean
import app.manager.StatManager
import app.storage.TimeFormat
import app.util.AppUtils

/**
 * 任务列表 item
 */
class TaskAdapter(@JvmField var mode: Int) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Holds the sorted items without section headers; in modes 1, 4 and 6 the list handed to the
     * library is a separate one that also contains the headers.
     */
    @JvmField
    val mData = mutableListOf<MultiItemEntity>()

    /**
     * Maps each itemType to its layout; type 1 gets the title layout and every other registered
     * type shares item_task_normal, so convert must reset every shared view it uses.
     */
    init {
        addItemType(1, R.layout.item_task_title)
        addItemType(TaskType.TYPE_ITEM_ASO, R.layout.item_task_normal) // 搜索任务
        addItemType(5, R.layout.item_task_normal) // 搜索任务进行中
        addItemType(TaskType.TYPE_ITEM_MC_ASO, R.layout.item_task_normal)
        addItemType(95, R.layout.item_task_normal) // Aso预告
        addItemType(90, R.layout.item_task_normal) // aso审核中
        addItemType(TaskType.TYPE_ITEM_GAOE, R.layout.item_task_normal) // 高额
        addItemType(6, R.layout.item_task_normal) // 高额进行中
        addItemType(96, R.layout.item_task_normal) // 高额预告
        addItemType(91, R.layout.item_task_normal) // 高额审核中
        addItemType(TaskType.TYPE_ITEM_APPEND, R.layout.item_task_normal) // 追加
        addItemType(TaskType.TYPE_ITEM_DAILY, R.layout.item_task_normal)  // 每日
        addItemType(TaskType.TYPE_ITEM_FANS, R.layout.item_task_normal)   // 加粉
        addItemType(TaskType.TYPE_ITEM_XCX, R.layout.item_task_normal)    //小程序
        addItemType(9, R.layout.item_task_normal) // 推荐任务
        addItemType(80, R.layout.item_task_normal) // 游戏任务
    }

    /**
     * Asserts item is non-null; the cast to BaseRVHolder holds for holders made by
     * onCreateDefViewHolder and for those passed to bindTask.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        val holder = helper as BaseRVHolder
        val loadMoreCount = holder.layoutPosition - headerLayoutCount

        // Each branch also checks the item's class with `is`, so an item whose class does not
        // match its type leaves the recycled row showing its previous content.
        when (item!!.itemType) {
            1 -> {
                val bean = item as TaskTitleBean
                holder.setText(R.id.tvTaskType, bean.typeTitle)
                    .setText(R.id.tvMore, "更多${bean.typeTitle}")
                    .setVisible(R.id.llMore, bean.showMore)
                    .addOnClickListener(R.id.llMore)
                // Title rows use only the title layout, so none of the normal-row views below
                // apply.
                return
            }
            TaskType.TYPE_ITEM_ASO, //搜索任务
            5, //搜索任务进行中
            90 -> { //搜索任务审核中
                // Kept as the subtitle when an ongoing task's deadline has already passed.
                var timeoutString = "已超时,请重新申请任务"
                if (item is AsoBean) {
                    val asoBean = item

                    // The value is handled as an absolute time in seconds: it is multiplied by
                    // 1000 and compared with System.currentTimeMillis, and only a value above 0
                    // starts the countdown.
                    val timeout = asoBean.timeOut // 任务超时时间,秒 0 为不超时
                    // Checked in order: an ongoing task with a deadline, then a task in review but
                    // only in mode 4, and otherwise the remaining margin, so a task in review
                    // outside mode 4 shows its margin.
                    timeoutString = if (asoBean.status == AsoTaskStatus.ONGOING && timeout > 0) {
                        // Example: a deadline 90 seconds after now gives leftTime = 90000 ms,
                        // which is passed to formatDuration.
                        val leftTime = timeout * 1000 - System.currentTimeMillis()
                        if (leftTime > 0) {
                            val timeText = TimeFormat.formatDuration(leftTime)
                            "剩余时间：$timeText"
                        } else {
                            "已超时,请重新申请任务"
                        }
                    } else if (asoBean.status == AsoTaskStatus.IN_REVIEW && mode == 4) {
                        "审核中"
                    } else {

                        val settleType = asoBean.settleType

                        // Only settleType 3 adds the suffix, e.g. a margin of 12 becomes "余量12 ·
                        // 截图".
                        val nickSuffix = if (settleType == 3) " · 截图" else ""
                        "余量${asoBean.margin}$nickSuffix"
                    }

                    //置入实际数据
                    AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), asoBean.icon)
                    // Every visibility is set explicitly because the row may have been recycled
                    // from a preview, SDK or other row type.
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)
                    holder.setVisible(R.id.tvDetail, false)
                    holder.setText(R.id.tvTitle, asoBean.name)
                        .setText(R.id.tvSubTitle, timeoutString)
                        .setText(R.id.tvReward, "+${String.format("%.2f", asoBean.reward)}元")

                    // The market strip shows only when marketName is present; marketIcon is loaded
                    // only in that case.
                    if (asoBean.marketName != null) {
                        AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivAsoMarketLogo),
                            asoBean.marketIcon)
                        holder.setVisible(R.id.llAsoMarket, true)
                        holder.setText(R.id.tvAsoMarketName, asoBean.marketName)
                    } else {
                        holder.setVisible(R.id.llAsoMarket, false)
                    }
                }
            }
            // Preview rows hide the icon and title, and show the start day in tvPendingIcon
            // instead.
            95 -> {
                if (item is AsoBean) {
                    val bean = item

                    val margin = "余量${bean.margin}"  //进度
                    holder.setVisible(R.id.tvPendingIcon, true)
                    // startTime is in seconds and is converted to milliseconds for formatDayLabel.
                    holder.setText(R.id.tvPendingIcon, TimeFormat.formatDayLabel(bean.startTime * 1000))
                    holder.setVisible(R.id.ivIcon, false)
                    holder.setVisible(R.id.tvDetail, false)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setText(R.id.tvTitle, "???")
                        .setText(R.id.tvSubTitle, margin)
                        .setText(R.id.tvReward, "+${String.format("%.2f", bean.reward)}元")

                }
            }

            // 高额
            TaskType.TYPE_ITEM_GAOE, 6, 91 -> {
                if (item is GaoeBean) {
                    // Nullable because the fallback branch uses slogan; type 6 keeps this default
                    // once its deadline has passed.
                    var timeOut: String? = "已超时,请重新申请任务"
                    //任务超时时间
                    if (item.itemType == 6) {
                        // Same seconds-to-milliseconds arithmetic as the search task countdown.
                        val leftTime = item.timeOut * 1000 - System.currentTimeMillis()
                        if (leftTime > 0) {
                            val timeText = TimeFormat.formatDuration(leftTime)
                            timeOut = "剩余时间：$timeText"
                        }
                    } else if (item.itemType == 91) {
                        timeOut = "审核中"
                    } else {
                        timeOut = item.slogan
                    }
                    val gaoe = item
                    holder.setVisible(R.id.tvDetail, false)
                    AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), gaoe.icon)
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setText(R.id.tvTitle, gaoe.name)
                        .setText(R.id.tvSubTitle, timeOut)
                        .setText(R.id.tvReward, String.format("+%.2f元", gaoe.reward))
                }
            }
            96 -> {//高额预告
                if (item is GaoeBean) {
                    val bean = item

                    val margin = "余量${bean.margin}"  //进度
                    holder.setVisible(R.id.tvPendingIcon, true)
                    holder.setText(R.id.tvPendingIcon, TimeFormat.formatDayLabel(bean.startTime * 1000))
                    holder.setVisible(R.id.ivIcon, false)
                    holder.setVisible(R.id.tvDetail, false)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setText(R.id.tvTitle, "???")
                        .setText(R.id.tvSubTitle, margin)
                        .setText(R.id.tvReward, "+${String.format("%.2f", bean.reward)}元")

                }
            }
            // Subtitle depends on adTaskStatus; reward comes from totalPoints in hundredths.
            TaskType.TYPE_ITEM_APPEND, // 追加
            TaskType.TYPE_ITEM_DAILY -> {  //每日
                if (item is SdkTaskBean) {
                    val appSummaryObject = item.appSummaryObject
                    // Hidden first and shown again only by the status 4 branch that has an extra
                    // task.
                    holder.setVisible(R.id.tvDetail, false)
                    //按任务状态生成副标题
                    val subTitle = when (appSummaryObject.adTaskStatus) {
                        // Status 1 adds " · 进行中" only when isRunning is 1.
                        1 -> {
                            var status = "已有${appSummaryObject.rewardsCount}人获奖"

                            if (item.isRunning == 1) { // 1 正在进行中
                                status = "已有${appSummaryObject.rewardsCount}人获奖 · 进行中"
                            }
                            status
                        }
                        2 -> "已有${appSummaryObject.rewardsCount}人获奖 · 已完成"
                        // With a current extra task the detail button becomes clickable, its label
                        // follows the step status, and the subtitle becomes that task's adText;
                        // without one the row reads as in progress.
                        4 -> {
                            if (item.curExtraTask != null) {
                                holder.setVisible(R.id.tvDetail, true)
                                holder.addOnClickListener(R.id.tvDetail)
                                val curExtraTaskObject = item.curExtraTask
                                // Only step status 1 is labelled "查看详情"; every other status shows
                                // "未开始".
                                val stepStatus = when (curExtraTaskObject!!.status) {
                                 1 ->   "查看详情"
                                    else -> "未开始"
                                }
                                holder.setText(R.id.tvDetail, stepStatus)
                                curExtraTaskObject!!.adText // 追加任务获得SDK不为空
                            } else {
                                "已有${appSummaryObject.rewardsCount}人获奖 · 进行中"
                            }
                        }
                        else -> "已有${appSummaryObject.rewardsCount}人获奖"
                    }
                    AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), appSummaryObject.iconUrl)
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setText(R.id.tvTitle, appSummaryObject.appName)
                        .setText(R.id.tvSubTitle, subTitle)
                        .setText(R.id.tvReward, "+${String.format("%.2f", item.totalPoints * 0.01f)}元")

                }
            }
            TaskType.TYPE_ITEM_MC_ASO,
            9 -> {
                // A non-zero local icon resource takes precedence over the img URL.
                if (item is TaskConsBean) {
                    val consBean = item

                    if (consBean.iconResId != 0) {
                        AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), consBean.iconResId)
                    } else {
                        AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), consBean.img)
                    }
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)

                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setVisible(R.id.tvDetail, false)

                    // setText returns the same holder, so builder lets the video branch below
                    // overwrite the subtitle that was just set; the reward is shown as given, with
                    // no two-decimal formatting.
                    val builder = holder.setText(R.id.tvTitle, consBean.title)
                        .setText(R.id.tvSubTitle, consBean.tips)
                        .setText(R.id.tvReward, "+${consBean.reward}元")


                    //观看视频
                    if (consBean.contentType == 2) {

                        //看完次数
                        if (consBean.videoLimitDone >= consBean.videoLimitTotal) {
                            // Once the watched count reaches the total, the finished text replaces
                            // the tips.
                            builder.setText(R.id.tvSubTitle, "已完成，请明天再来赚")
                        } else {
                            //限制获得奖励的时间
                            val diffTime = consBean.videoLimitTime - System.currentTimeMillis()

                            // The countdown shows only when a cooldown is set and videoLimitTime
                            // (milliseconds) is still ahead, e.g. 5000 ms ahead shows "任务开始倒计时："
                            // followed by formatDuration(5000).
                            if (consBean.videoLimitCooldown > 0 && diffTime > 0) {
                                builder.setText(R.id.tvSubTitle,
                                    "任务开始倒计时：" + TimeFormat.formatDuration(diffTime))
                            } else {
                                builder.setText(R.id.tvSubTitle, consBean.tips)
                            }
                        }

                    }
                }

            }
            // Fans rows show a detail label while the task is in progress; the subtitle text is
            // the same in both cases.
            TaskType.TYPE_ITEM_FANS -> if (item is FansTaskBean) {
                val addFansAd = item.addFansAd
                var subTitle = "已有${addFansAd.rewardsCount}人获奖"
                holder.setVisible(R.id.tvDetail, false)
                if (addFansAd.isInProgress) { // 是否正在进行
                    subTitle = "已有${addFansAd.rewardsCount}人获奖"
                    holder.setVisible(R.id.tvDetail, true)
                    holder.setText(R.id.tvDetail, "查看详情")
                }
                // points is in hundredths, e.g. 199 shows as "+1.99元".
                AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), addFansAd.iconUrl)
                holder.setVisible(R.id.tvPendingIcon, false)
                holder.setVisible(R.id.ivIcon, true)
                holder.setVisible(R.id.llAsoMarket, false)
                holder.setText(R.id.tvTitle, addFansAd.name)
                    .setText(R.id.tvSubTitle, subTitle)
                    .setText(R.id.tvReward,
                        "+${String.format("%.2f", addFansAd.points * 0.01f)}元")
            }
            // Mini-program rows may carry either a TaskConsBean, bound like the recommended tasks
            // without the video rules, or a WeChatTaskBean.
            TaskType.TYPE_ITEM_XCX -> {
                if (item is TaskConsBean) {

                    if (item.iconResId != 0) {
                        AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), item.iconResId)
                    } else {
                        AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), item.img)
                    }
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)

                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setVisible(R.id.tvDetail, false)

                    holder.setText(R.id.tvTitle, item.title)
                        .setText(R.id.tvSubTitle, item.tips)
                        .setText(R.id.tvReward, "+${item.reward}元")

                } else if (item is WeChatTaskBean) {
                    // adData supplies the logo, name, description and unit price.
                    val adData = item.adData
                    val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
                    AppUtils.loadImageWithDefault(ivIcon, adData.logo)
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setVisible(R.id.tvDetail, false)
                    // The price is cut to two decimals before formatting, not rounded, e.g. 1.239
                    // becomes 123, then 1.23, shown as "+1.23元".
                    holder.setText(R.id.tvTitle, adData.name)
                        .setText(R.id.tvSubTitle, adData.description)
                        .setText(R.id.tvReward,
                            String.format("+%.2f元",
                                (adData.uprice * 100).toInt() / 100.0f))

                }
            }
            // Game rows append "元" to tips as given, with no number formatting.
            80 -> {
                if (item is GameTaskItem) {
                    AppUtils.loadImageWithDefault(holder.getView<ImageView>(R.id.ivIcon), item.iconUrl)
                    holder.setVisible(R.id.tvPendingIcon, false)
                    holder.setVisible(R.id.ivIcon, true)
                    holder.setVisible(R.id.llAsoMarket, false)
                    holder.setVisible(R.id.tvDetail, false)
                    holder.setText(R.id.tvTitle, item.title)
                        .setText(R.id.tvSubTitle, item.subTitle)
                        .setText(R.id.tvReward, item.tips + "元")
                }
            }
            else -> {
            }
        }

    }

    /**
     * Picks the layout from the view type itself and always builds a BaseRVHolder, so the cast at
     * the start of convert succeeds.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = if (viewType == 1) R.layout.item_task_title else R.layout.item_task_normal
        return BaseRVHolder(mLayoutInflater.inflate(layout, parent, false))
    }

    /**
     * The sort is stable, so items of the same type keep their incoming order.
     */
    override fun setNewData(data: MutableList<MultiItemEntity>?) {
        data?.run {
            if (size > 1) {
                sortWith(ItemTypeComparator<MultiItemEntity>())
            }
        }
        // A null or empty list clears mData.
        if (data.isNullOrEmpty()) {
            mData.clear()
        } else {
            // When the sorted list starts with a TaskTitleBean, mData keeps its previous contents
            // and the grouping below runs on those.
            if (data[0] !is TaskTitleBean) {
                mData.clear()
                mData.addAll(data)
            }
        }

        // Modes 1, 4 and 6 group the items under headers; any other mode passes the sorted data
        // straight to the library.
        when (mode) {
            1, 4, 6 -> {
                val listData = mData
                //是否限制
                val isLimitData = mode == 1
                // The counts decide the flag passed as each header's third argument: in mode 1, 12
                // append tasks make it true for "追加任务". Only the plain ASO and DAILY types are
                // counted, not MC_ASO or FANS.
                var appendTaskCount = 0 // 追加任务数量
                var dailyTaskCount = 0 //每日任务数量
                var sreachTaskCount = 0 //搜索任务数量
                var highTaskCount = 0 //高额任务数量
                for (entity in listData) {
                    val itemType = entity.itemType
                    if (itemType == TaskType.TYPE_ITEM_APPEND) {
                        appendTaskCount++
                    } else if (itemType == TaskType.TYPE_ITEM_DAILY) {
                        dailyTaskCount++
                    } else if (itemType == TaskType.TYPE_ITEM_ASO) {
                        sreachTaskCount++
                    } else if (itemType == TaskType.TYPE_ITEM_GAOE) {
                        highTaskCount++
                    }
                }
                // Sorting keeps each type in one contiguous run, so a header check at each type
                // change is enough.
                if (listData.size > 1) {
                    listData.sortWith(ItemTypeComparator<MultiItemEntity>())
                }
                val newList = mutableListOf<MultiItemEntity>()
                // Starts at -1, so the first item always triggers a header check.
                var lastEntityType = -1

                //是否对任务进行分组切串,
                var hasAddSearchItem = false
                // These flags let several types share one header: 5 and 6 under "进行中", FANS and
                // DAILY under "每日任务", ASO and MC_ASO under "搜索任务", and 90 and 91 under "审核中".
                var hasAddDailyItem = false
                var hasAddOngoingItem = false
                var hasAddReviewItem = false
                for (entity in listData) {
                    // A type 9 item with contentType 4 is left out unless the app config's
                    // signSwitch is 1; the cast requires every type 9 item to be a TaskConsBean.
                    if (entity.itemType == 9 && (entity as TaskConsBean).contentType == 4) {
                        if (AppUtils.loadAppConfig().signSwitch != 1) {
                            continue
                        }
                    }
                    // Header decisions happen only where the itemType differs from the previous
                    // item's.
                    if (lastEntityType != entity.itemType) {
                        lastEntityType = entity.itemType
                        var itemTitle: TaskTitleBean? = null
                        when (entity.itemType) {
                            5, 6 -> {
                                if (!hasAddOngoingItem) {
                                    itemTitle = TaskTitleBean("进行中")
                                    hasAddOngoingItem = true
                                }
                            }
                            // Types with no flag get a header at each run start, which, since the
                            // list is sorted, is once per type.
                            9 -> itemTitle = TaskTitleBean("推荐任务")

                            TaskType.TYPE_ITEM_APPEND -> itemTitle = TaskTitleBean("追加任务", 2,
                                isLimitData && appendTaskCount >= 10)

                            TaskType.TYPE_ITEM_FANS, TaskType.TYPE_ITEM_DAILY -> {
                                if (!hasAddDailyItem) {
                                    itemTitle = TaskTitleBean("每日任务", 3, isLimitData && dailyTaskCount >= 10)
                                    hasAddDailyItem = true
                                }
                            }

                            TaskType.TYPE_ITEM_ASO,
                            TaskType.TYPE_ITEM_MC_ASO -> {
                                if (!hasAddSearchItem) {
                                    itemTitle = TaskTitleBean("搜索任务", 4, isLimitData && sreachTaskCount >= 10)
                                    hasAddSearchItem = true
                                }
                            }

                            TaskType.TYPE_ITEM_GAOE -> {
                                itemTitle = TaskTitleBean("高额任务", 6, isLimitData && highTaskCount >= 10)
                            }

                            TaskType.TYPE_ITEM_XCX -> itemTitle = TaskTitleBean("小程序任务")

                            80 -> itemTitle = TaskTitleBean("游戏任务")

                            95, 96 -> {
                                itemTitle = TaskTitleBean("任务预告")
                            }

                            //审核分组
                            90, 91 -> {
                                if (!hasAddReviewItem) {
                                    itemTitle = TaskTitleBean("审核中")
                                    hasAddReviewItem = true
                                }

                            }

                            else -> {
                                // Unknown types are reported as a stat event with their type in
                                // the label, get no header, and are still added below.
                                StatManager.getInstance().trackEventWithLabel("event_task_sort_type_null_pv",
                                    "当前类型=" + entity.itemType)
                            }
                        }
                        // The header is added before the first item of its run.
                        itemTitle?.run { newList.add(this) }
                    }
                    newList.add(entity)
                }
                // The library receives the list with headers; mData keeps the list without them.
                super.setNewData(newList)
            }
            else -> super.setNewData(data)
        }
    }

    companion object {
        /**
         * One adapter per mode, created on first use and kept for the life of the process.
         */
        private val binders = HashMap<Int, TaskAdapter>()

        /**
         * Binds one task row the way a list of the given mode binds it (the card lists of
         * TaskCardAdapter hold the rows of several types).
         */
        @JvmStatic
        fun bindTask(mode: Int, holder: BaseRVHolder, item: MultiItemEntity, position: Int) {
            // A cached adapter of the matching mode is needed because convert reads mode, e.g.
            // mode 4 shows "审核中" for search tasks in review.
            binders.getOrPut(mode) { TaskAdapter(mode) }.convert(holder, item)
        }
    }

    /**
     * 条目类型比较
     */
    class ItemTypeComparator<T> : Comparator<T> {
        /**
         * Orders ascending by itemType, e.g. types 9, 1, 5 become 1, 5, 9; both arguments must be
         * MultiItemEntity or the cast throws.
         */
        override fun compare(o1: T, o2: T): Int {
            val type1 = (o1 as MultiItemEntity).itemType
            val type2 = (o2 as MultiItemEntity).itemType
            return compareValues(type1, type2)
        }

    }

}
