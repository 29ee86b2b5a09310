/*
 * Renders the steps of a task detail screen in a RecyclerView, where each AsoStepBean picks its
 * own row type through viewType. Types 1 and 3 reuse the plain step row and insert an extra box
 * into it: either a keyword header filled from the shared detail bean, or a screenshot-upload
 * area. Every holder stores its bean in itemView.tag during bind. The nested click listeners read
 * that tag, or an index fixed at creation, and forward step actions, demo-picture clicks and
 * upload requests to the OnStepActionListener given to the constructor. detail must be set before
 * keyword rows are bound, and the upload area also reads screenshot paths held statically on
 * AsoTaskActivity.
 */
package app.aso.task.adapter

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.aso.AsoStepBean
import com.eltetra.duowanenvelope.view.AsoTaskActivity
import app.storage.LogUtils
import app.util.AppUtils

/**
 * Description : 任务详情adapter
 */
class AsoStepAdapter(var listener: OnStepActionListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order. The adapter position indexes straight into this list, and each bean's
     * viewType decides which holder onCreateViewHolder builds.
     */
    val steps = ArrayList<AsoStepBean>()
    /**
     * Task-wide data shared by all rows. Keyword rows dereference it with !!, and the screenshot
     * rows show their upload box only when its settleType is 3.
     */
    var detail: AsoDetailBean? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 1: keyword step, 2: precautions, 3: screenshot upload step, else: plain step
        return when (viewType) {
            1 -> run {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_task_step, parent, false)
                // The step layout and the keyword box are inflated separately. KeywordViewHolder
                // then places the box inside the step layout's item_box_keyword container.
                val view2 =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.box_aso_task_keyword, parent, false)
                KeywordViewHolder(listener, view, view2)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_precautions, parent, false)
                PrecautionViewHolder(view)
            }
            3 -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_task_step, parent, false)
                // Same pattern as the keyword row: ScreenShotViewHolder adds this upload box into
                // the step layout's item_box_screen_shots_upload container.
                val view2 = LayoutInflater.from(parent.context)
                    .inflate(R.layout.box_aso_task_upload_screenshot, parent, false)
                ScreenShotViewHolder(listener, view, view2)
            }
            else -> run {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_task_step, parent, false)
                StepViewHolder(listener, view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder built in onCreateViewHolder extends BaseStepViewHolder, so this cast holds
        // for all view types.
        val viewHolder = holder as BaseStepViewHolder
        val bean = steps[position]
        viewHolder.bind(bean)
        // Keyword rows also need the icon, keyword, rank and name from the shared detail bean,
        // which step beans do not carry.
        if (viewHolder is KeywordViewHolder) {
            AppUtils.loadImageWithDefault(viewHolder.iconView, detail!!.icon)
            // When a keyword is present, the title and subtitle are HTML that shows the keyword
            // and the rank in red. Otherwise the task name is shown and the subtitle is cleared.
            if (detail!!.keyword != null) {
                val keywordHtml =
                    "关键词：<font color=\"red\">" + detail!!.keyword + "</font>"
                // The two-argument Html.fromHtml overload exists from API 24. Older versions fall
                // back to the single-argument call, and the same split recurs at each fromHtml
                // call below.
                if (Build.VERSION.SDK_INT >= 24) {
                    viewHolder.keywordTitleView.text =
                        Html.fromHtml(keywordHtml, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    viewHolder.keywordTitleView.text = Html.fromHtml(keywordHtml)
                }
                val rankHtml =
                    "排名约：第<font color=\"red\">" + detail!!.rank + "</font>位"
                if (Build.VERSION.SDK_INT >= 24) {
                    viewHolder.keywordSubTitleView.text =
                        Html.fromHtml(rankHtml, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    viewHolder.keywordSubTitleView.text = Html.fromHtml(rankHtml)
                }
            } else {
                viewHolder.keywordTitleView.text = detail!!.name
                viewHolder.keywordSubTitleView.text = ""
            }
            viewHolder.bind(bean)
        }
    }

    override fun getItemCount(): Int {
        return steps.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row type comes from the data, not from the position. Values 1, 2 and 3 map to
        // dedicated holders, and any other value gives a plain step row.
        return steps[position].viewType
    }

    abstract class BaseStepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(bean: AsoStepBean) {
            // Click listeners are created once per holder, so this tag is how they find the bean
            // that is bound right now.
            this.itemView.tag = bean
        }
    }

    open class StepViewHolder(
        val listener: OnStepActionListener,
        itemView: View
    ) : BaseStepViewHolder(itemView) {
        val titleView: TextView
        val tipsView: TextView
        val screenShotView: ImageView
        val actionButton: Button
        /**
         * Indexed by actionType. Entry 0 is an empty placeholder, because bind only looks up
         * actionType values above 0.
         */
        val actionTitles: List<String>

        init {
            titleView = itemView.findViewById(R.id.item_tv_step_title)
            tipsView = itemView.findViewById(R.id.item_tv_step_tips)
            screenShotView = itemView.findViewById(R.id.ivScreenShot1)
            actionButton = itemView.findViewById(R.id.item_btn_step_act)
            actionTitles = listOf("", "第一步：下载应用", "第二步：试玩应用", "第三步：上传截图", "第三步：领取奖励")
            // Each listener gets a fixed role at creation: 0 for the action button and 1 for the
            // example screenshot.
            actionButton.setOnClickListener(StepClickListener(0, this))
            screenShotView.setOnClickListener(StepClickListener(1, this))
        }

        override fun bind(bean: AsoStepBean) {
            super.bind(bean)
            // INVISIBLE rather than GONE keeps the button's space in the layout. The button is
            // hidden when it has no label or when actionType is 0.
            if (TextUtils.isEmpty(bean.btn) || bean.actionType == 0) {
                actionButton.visibility = View.INVISIBLE
            } else {
                actionButton.visibility = View.VISIBLE
                actionButton.text = bean.btn
            }
            if (Build.VERSION.SDK_INT >= 24) {
                // tips is asserted non-null, so every step bean bound here must carry tips text.
                tipsView.text = Html.fromHtml(bean.tips!!, Html.FROM_HTML_MODE_COMPACT)
            } else {
                tipsView.text = Html.fromHtml(bean.tips!!)
            }
            // For example, actionType 2 takes the matching entry from actionTitles, while 7 lies
            // past the list and builds a label with the number inline. An actionType of 0 or below
            // leaves whatever title the view already had.
            if (bean.actionType > 0) {
                if (bean.actionType < actionTitles.size) {
                    titleView.text = actionTitles[bean.actionType]
                } else {
                    titleView.text = "第" + bean.actionType + "步"
                }
            }
            // The example screenshot is shown only when the first picture entry is non-null and
            // non-empty. Otherwise it is GONE.
            if (bean.pics != null && bean.pics!!.isNotEmpty() && !bean.pics!![0].isNullOrEmpty()) {
                screenShotView.visibility = View.VISIBLE
                AppUtils.loadImageWithDefault(screenShotView, bean.pics?.get(0))
            } else {
                screenShotView.visibility = View.GONE
            }
        }

        class StepClickListener(private val index: Int, private val holder: StepViewHolder) :
            View.OnClickListener {
            override fun onClick(v: View) {
                when (index) {
                    0 -> {
                        // Reading the tag at click time means a recycled holder reports the
                        // actionType of the row it currently shows.
                        val stepBean = holder.itemView.tag
                        if (stepBean != null && stepBean is AsoStepBean) {
                            holder.listener.onStepActionClick(stepBean.actionType)
                        }
                    }
                    1 -> {
                        val bean = holder.itemView.tag
                        if (bean != null && bean is AsoStepBean) {
                            val screenshots = bean.pics
                            // The image is only visible, and so clickable, after bind found a
                            // non-empty first entry.
                            if (screenshots != null && screenshots.isNotEmpty()) {
                                holder.listener.onDemoPicClick(screenshots[0])
                            }
                        } else {
                            LogUtils.logInfo("click this.view.tag is no AsoStepBean")
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Declared inner so that bind can read the adapter's detail and steps.
     */
    open inner class ScreenShotViewHolder(
        listener: OnStepActionListener,
        itemView: View, val screenShotView2: View
    ) : StepViewHolder(listener, itemView) {
        val upload1Layout: View = screenShotView2.findViewById(R.id.llScreenShotUp1)
        val upload2Layout: View = screenShotView2.findViewById(R.id.llScreenShotUp2)
        val upload1Image: ImageView = screenShotView2.findViewById(R.id.ivScreenShotUp1)
        val upload2Image: ImageView = screenShotView2.findViewById(R.id.ivScreenShotUp2)
        val demo1Image: ImageView = screenShotView2.findViewById(R.id.ivScreenShotDemo1)
        val demo2Image: ImageView = screenShotView2.findViewById(R.id.ivScreenShotDemo2)

        init {
            // The upload box is added to the step layout once, at construction. bind only toggles
            // its visibility.
            itemView.findViewById<LinearLayout>(R.id.item_box_screen_shots_upload)
                .addView(screenShotView2)
        }

        override fun bind(bean: AsoStepBean) {
            super.bind(bean)
            val auditPics = bean.auditPics
            // The upload box appears only when settleType is 3 and there is at least one audit
            // picture. Every other case reaches the hide at the end of bind.
            if (null != detail && 3 == detail!!.settleType) {
                if (auditPics != null && !auditPics.isEmpty()) {
                    screenShotView2.visibility = View.VISIBLE
                    val picCount = auditPics.size
                    // Both slots are reset to GONE first, then one slot is shown per audit
                    // picture, up to two. For example, one picture shows only slot one, and a
                    // third picture is ignored.
                    upload1Layout.visibility = View.GONE
                    upload2Layout.visibility = View.GONE
                    if (picCount > 0) {
                        upload1Layout.visibility = View.VISIBLE
                        // The first slot's demo image and its click listener are set only when
                        // steps is non-empty and the first audit picture has a demo URL.
                        if (steps.isNotEmpty()) {
                            val demo = auditPics[0].demo
                            if (!demo.isNullOrEmpty()) {
                                AppUtils.loadImageWithDefault(
                                    demo1Image, auditPics[0].demo
                                )
                                demo1Image.setOnClickListener(
                                    AuditDemoClickListener(
                                        0,
                                        this, auditPics
                                    )
                                )
                            }
                        }
                        // When AsoTaskActivity holds a first screenshot path, that image is shown.
                        // Otherwise the add_screenshot placeholder is shown.
                        if (!TextUtils.isEmpty(AsoTaskActivity.firstScreenshotPath)) {
                            AppUtils.loadImageWithDefault(
                                upload1Image, AsoTaskActivity.firstScreenshotPath
                            )
                        } else {
                            AppUtils.loadImageWithDefault(
                                upload1Image,
                                R.mipmap.add_screenshot
                            )
                        }
                        // The click only reports slot 0 to the listener. Nothing in this adapter
                        // picks or stores the image.
                        upload1Image.setOnClickListener(
                            ScreenShotUploadClickListener(
                                0,
                                this
                            )
                        )
                    }
                    if (picCount > 1) {
                        upload2Layout.visibility = View.VISIBLE
                        // Mirrors the first slot, but requires steps to hold more than one entry
                        // before loading the second demo.
                        if (steps.isNotEmpty() && steps.size > 1) {
                            val demo = auditPics[1].demo
                            if (!demo.isNullOrEmpty()) {
                                AppUtils.loadImageWithDefault(
                                    demo2Image, auditPics[1].demo
                                )
                                demo2Image.setOnClickListener(
                                    AuditDemoClickListener(
                                        1,
                                        this, auditPics
                                    )
                                )
                            }
                        }
                        if (!TextUtils.isEmpty(AsoTaskActivity.secondScreenshotPath)) {
                            AppUtils.loadImageWithDefault(
                                upload2Image, AsoTaskActivity.secondScreenshotPath
                            )
                        } else {
                            AppUtils.loadImageWithDefault(
                                upload2Image,
                                R.mipmap.add_screenshot
                            )
                        }
                        upload2Image.setOnClickListener(
                            ScreenShotUploadClickListener(
                                1,
                                this
                            )
                        )
                    }
                    // Returning here skips the hide below, which every other path through bind
                    // reaches.
                    return
                }
            }
            screenShotView2.visibility = View.GONE
        }

        /**
         * Turns the fixed slot index into an onUploadClick call. Indexes other than 0 and 1 do
         * nothing.
         */
        inner class ScreenShotUploadClickListener(
            private val index: Int,
            private val holder: ScreenShotViewHolder
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                when (index) {
                    0 -> {
                        holder.listener.onUploadClick(0)
                    }
                    1 -> {
                        holder.listener.onUploadClick(1)
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * auditList is captured when bind attaches the listener, so a click uses the demo URLs
         * from that bind.
         */
        inner class AuditDemoClickListener(
            private val index: Int,
            private val holder: ScreenShotViewHolder,
            private val auditList: List<AsoStepBean.AuditPicsBean>
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                when (index) {
                    0 -> {
                        // This listener is only attached when bind found a non-empty demo at this
                        // index.
                        holder.listener.onDemoPicClick(auditList[0].demo)
                    }
                    1 -> {
                        holder.listener.onDemoPicClick(auditList[1].demo)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Unlike ScreenShotViewHolder this holder is not inner, so the adapter fills its icon and
     * keyword texts from detail in onBindViewHolder.
     */
    class KeywordViewHolder(
        listener: OnStepActionListener,
        itemView: View,
        keywordView: View
    ) : StepViewHolder(listener, itemView) {
        val iconView: ImageView = keywordView.findViewById(R.id.img_task_icon)
        val keywordTitleView: TextView = keywordView.findViewById(R.id.tv_task_title)
        val keywordSubTitleView: TextView = keywordView.findViewById(R.id.tv_task_sub_title)

        init {
            // The keyword box is inserted into the step row once, when the holder is created.
            itemView.findViewById<LinearLayout>(R.id.item_box_keyword).addView(keywordView)
        }
    }

    class PrecautionViewHolder(itemView: View) : BaseStepViewHolder(itemView) {
        val precautionsView: TextView = itemView.findViewById(R.id.item_tv_precautions)

        override fun bind(bean: AsoStepBean) {
            super.bind(bean)
            // Newlines are turned into <br> because Html.fromHtml treats plain line breaks as
            // whitespace. Null or empty tips clear the text, so a recycled view shows nothing
            // stale.
            if (!TextUtils.isEmpty(bean.tips)) {
                if (Build.VERSION.SDK_INT >= 24) {
                    precautionsView.text =
                        Html.fromHtml(
                            bean.tips!!.replace("\n", "<br>"),
                            Html.FROM_HTML_MODE_COMPACT
                        )
                } else {
                    precautionsView.text =
                        Html.fromHtml(bean.tips!!.replace("\n", "<br>"))
                }
            } else {
                precautionsView.text = ""
            }
        }
    }

    /**
     * Callbacks for the host: onStepActionClick receives the step's actionType, onDemoPicClick a
     * picture URL, and onUploadClick the upload slot, 0 or 1.
     */
    interface OnStepActionListener {
        fun onStepActionClick(actionType: Int)
        fun onDemoPicClick(demoUrl: String)
        fun onUploadClick(index: Int)
    }
}
