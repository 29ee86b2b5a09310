/*
 * Renders the ordered steps of an ASO task in a RecyclerView, choosing a holder for each step from
 * its TaskStepBean's viewType. Every holder stores its bean as the root view's tag in bind. The
 * click handlers read the bean back from that tag and report button taps, demo previews and upload
 * taps to the shared OnStepActionListener. taskSteps and listener must be assigned before the list
 * lays out. asoDetail must be set before any first-step row binds. Upload rows read the current
 * screenshot paths from AsoTaskActivity.screenShot1 and screenShot2 on every bind.
 */
package com.eltetra.duowanenvelope.view.adapter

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
import com.eltetra.duowanenvelope.bean.orion.AsoDetailBean
import com.eltetra.duowanenvelope.bean.orion.TaskStepBean
import com.eltetra.duowanenvelope.view.AsoTaskActivity
import core.common.base.log.Logger
import core.common.ui.image.ImageLoader
import core.common.ui.text.HtmlTextSetter

/**
 * Upload holders are inner classes so they can read asoDetail and taskSteps; the other holders get
 * everything through their constructors and bind.
 */
class AsoTaskStepAdapter : RecyclerView.Adapter<AsoTaskStepAdapter.BaseStepViewHolder>() {
    /**
     * Declared lateinit, so getItemCount throws UninitializedPropertyAccessException if the
     * adapter is queried before this list is assigned.
     */
    lateinit var taskSteps: List<TaskStepBean>
    /**
     * Nullable, but first-step rows force-unwrap it with !!, while upload rows only compare
     * settleType through a safe call.
     */
    var asoDetail: AsoDetailBean?=null
    /**
     * Handed to each holder in onCreateViewHolder, so reassigning it later does not reach holders
     * that already exist.
     */
    lateinit var listener:OnStepActionListener

    /**
     * Binds the bean generically first, then fills the keyword box of a first-step holder. With a
     * keyword it shows the keyword and the approximate rank as red HTML; without one it shows the
     * app name and clears the subtitle.
     */
    override fun onBindViewHolder(viewHolder: BaseStepViewHolder, position: Int) {
        val item = this.taskSteps[position]
        viewHolder.bind(item)
        when (viewHolder) {
            is FirstTaskStepViewHolder -> {
                //图标
                ImageLoader.load(viewHolder.getIconView(), asoDetail!!.icon)
                if (asoDetail!!.keyword!=null) {
                    HtmlTextSetter.setHtml(viewHolder.getTitleView(),"关键词：<font color=\"red\">"+(asoDetail!!.keyword)+"</font>")
                    HtmlTextSetter.setHtml(viewHolder.getSubTitleView(),"排名约：第<font color=\"red\">"+(asoDetail!!.rank)+"</font>位")
                } else {
                    viewHolder.getTitleView().text = asoDetail!!.name
                    viewHolder.getSubTitleView().text = ""
                }
                viewHolder.bind(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return this.taskSteps.size
    }

    /**
     * The bean's viewType drives onCreateViewHolder: 1 is the first step, 2 the screenshot upload,
     * 3 the precautions, and any other value a plain step.
     */
    override fun getItemViewType(position: Int): Int {
        return this.taskSteps[position].viewType
    }

    /**
     * Every step row except precautions inflates item_task_step. First-step and upload rows also
     * inflate a separate box, which their holder appends into a LinearLayout inside the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseStepViewHolder {
        when (viewType) {
            1 -> {
                //ASO 任务第一步
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_step, parent, false)

                // Inflated with parent for layout params but left unattached, because
                // FirstTaskStepViewHolder adds it to item_box_keyword itself.
                val keywordView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.box_aso_task_keyword, parent, false)

                return FirstTaskStepViewHolder(this.listener, itemView, keywordView)
            }

            2 -> {
                //上传截图
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_step, parent, false)

                val keywordView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.box_aso_task_upload_screenshot, parent, false)

                return UploadScreenShotTaskStepViewHolder(this.listener, itemView, keywordView)
            }

            3 -> {
                //注意事项
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_precautions, parent, false)
                return PrecautionsViewHolder(itemView)
            }

            else -> {
                //ASO 任务第2-n步
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_step, parent, false)
                return TaskStepViewHolder(this.listener, itemView)
            }
        }
    }


    /**
     * item 点击接口
     */
    interface OnStepActionListener {
        /**
         * 点击 "上传截图" 或 添加截图
         */
        fun onUploadClick(index: Int)

        /**
         * 点击预览示例截图
         */
        fun onPreviewDemo(url: String)

        /**
         * 点击步骤操作按钮
         */
        fun onActionClick(actionType:Int)
    }

    /**
     * 基础 holder
     */
    abstract class BaseStepViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Kept so bind can tag it with the bean, and so click handlers can read that bean back at
         * click time.
         */
        private val rootView = itemView

        /**
         * Subclasses call super.bind first so the tag always holds the bean currently shown.
         */
        open fun bind(item: TaskStepBean) {
            this.rootView.tag = item
        }

        fun getRootView(): View {
            return this.rootView
        }
    }

    /**
     * 步骤 holder
     */
    open class TaskStepViewHolder constructor(private val listener: OnStepActionListener, itemView: View) :
        BaseStepViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_tv_step_title)
        private val tipsView: TextView = itemView.findViewById(R.id.item_tv_step_tips)
        private val screenshotView: ImageView = itemView.findViewById(R.id.ivScreenShot1)
        private val actionButton: Button = itemView.findViewById(R.id.item_btn_step_act)
        /**
         * Indexed by actionType: index 0 is empty and 1 to 4 have fixed titles. Larger values fall
         * back to a generated "第N步" title in bind.
         */
        private val stepTitles = listOf("", "第一步：下载应用", "第二步：试玩应用","第三步：上传截图","第三步：领取奖励")



        /**
         * Listeners are set once per holder. They look up the bean from the root view's tag at
         * click time instead of capturing an item, so they follow whatever row the holder is
         * rebound to.
         */
        init {
            actionButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (this@TaskStepViewHolder.getRootView() == null
                        || this@TaskStepViewHolder.getRootView().tag == null) {
                        return
                    }
                    if (this@TaskStepViewHolder.getRootView().tag is TaskStepBean) {
                        val data = this@TaskStepViewHolder.getRootView().tag as TaskStepBean
                        getListener().onActionClick(data.actionType)
                    }
                }
            })

            screenshotView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (this@TaskStepViewHolder.getRootView().tag == null || this@TaskStepViewHolder.getRootView().tag !is TaskStepBean) {

                        Logger.log("click this.view.tag is no AsoStepBean")
                    } else {
                        val item = this@TaskStepViewHolder.getRootView().tag as TaskStepBean
                        // Only the first picture is previewed; a null or empty pics list makes the
                        // tap do nothing.
                        if (item.pics !=null&& item.pics.isNotEmpty()) {
                            getListener().onPreviewDemo(item.pics[0])
                        }
                    }
                }
            })
        }

        override fun bind(item: TaskStepBean) {
            super.bind(item)

            // The button shows only when the bean has button text and a non-zero actionType.
            // INVISIBLE, unlike GONE, keeps its space in the row.
            if (!TextUtils.isEmpty(item.btn)&&item.actionType!=0) {
                actionButton.visibility = View.VISIBLE
                actionButton.text = item.btn
            } else {
                actionButton.visibility = View.INVISIBLE
            }


            HtmlTextSetter.setHtml(tipsView, item.tips)

            // For example, actionType 2 picks stepTitles[2], while 7 is past the five-entry list
            // and becomes "第7步". For zero or negative values the title view is not touched.
            if (item.actionType > 0) {
                if(item.actionType < stepTitles.size) {
                    this.titleView.text = stepTitles[item.actionType]
                } else {
                    this.titleView.text = "第" + item.actionType+"步"
                }
            }

            // 步骤类型小于 3 时显示截图
            if (item.actionType < 3 && !item.pics.isNullOrEmpty() && !item.pics[0].isNullOrEmpty()) {
                screenshotView.visibility = View.VISIBLE
                ImageLoader.load(screenshotView, item.pics[0])
            } else {
                // GONE also applies when pics[0] is empty, and it collapses the image's space.
                screenshotView.visibility = View.GONE
            }
        }

        /**
         * Exposes the private listener so subclasses such as the upload holder can report clicks.
         */
        fun getListener(): OnStepActionListener {
            return this.listener
        }
    }

    /**
     * 首步holder
     */
    class FirstTaskStepViewHolder constructor(
        listener: OnStepActionListener,
        itemView: View,
        keywordView: View
    ) :
        TaskStepViewHolder(listener, itemView) {

        /**
         * These views come from keywordView, not the row layout, so this title is separate from
         * the step title that TaskStepViewHolder.bind sets.
         */
        private val iconView: ImageView = keywordView.findViewById(R.id.img_task_icon)
        private val titleView: TextView = keywordView.findViewById(R.id.tv_task_title)

        private val subTitleView: TextView = keywordView.findViewById(R.id.tv_task_sub_title)
        init {
            // Runs once per holder, so the keyword box is added to item_box_keyword exactly once
            // even across rebinds.
            itemView.findViewById<LinearLayout>(R.id.item_box_keyword).addView(keywordView)
        }

        fun getIconView(): ImageView {
            return this.iconView
        }
        fun getTitleView(): TextView {
            return this.titleView
        }
        fun getSubTitleView(): TextView {
            return this.subTitleView
        }
    }

    open inner class UploadScreenShotTaskStepViewHolder constructor(
        listener: OnStepActionListener,
        itemView: View,
        screenShotView: View
    ) :  TaskStepViewHolder(listener, itemView) {
        private val screenShotContainer :View
        private val uploadLayout1: View
        private val uploadLayout2: View
        private val uploadImage1: ImageView
        private val uploadImage2: ImageView
        private val demoImage1: ImageView
        private val demoImage2: ImageView

        init {
            screenShotContainer = screenShotView
            uploadLayout1 = screenShotView.findViewById(R.id.llScreenShotUp1)
            uploadLayout2 = screenShotView.findViewById(R.id.llScreenShotUp2)

            uploadImage1 = screenShotView.findViewById(R.id.ivScreenShotUp1)
            uploadImage2 = screenShotView.findViewById(R.id.ivScreenShotUp2)

            demoImage1 = screenShotView.findViewById(R.id.ivScreenShotDemo1)
            demoImage2 = screenShotView.findViewById(R.id.ivScreenShotDemo2)

            itemView.findViewById<LinearLayout>(R.id.item_box_screen_shots_upload).addView(screenShotView)
        }

        /**
         * Shows the screenshot box only when asoDetail's settleType is 3 and the bean has audit
         * pictures. One entry shows only the first slot; two or more show both, so a third entry
         * gets no slot. Both slots are hidden first, so a rebound holder drops a slot left over
         * from an earlier bind.
         */
        override fun bind(item: TaskStepBean) {
            super.bind(item)

            val auditList = item.auditPics

            if (asoDetail?.settleType == 3
                && !auditList.isNullOrEmpty()) {
                screenShotContainer.visibility = View.VISIBLE
                val count = auditList.size

                uploadLayout1.visibility = View.GONE
                uploadLayout2.visibility = View.GONE

                if (count > 0) {
                    uploadLayout1.visibility = View.VISIBLE

                    // The demo image and its preview tap are set only when the entry has a
                    // non-empty demo URL; otherwise demoImage1 is left untouched.
                    if (taskSteps.isNotEmpty()) {

                        if (auditList[0].demo != null
                            && auditList[0].demo.isNotEmpty()) {

                            ImageLoader.load(demoImage1, auditList[0].demo)
                            demoImage1.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    getListener().onPreviewDemo(auditList[0].demo)
                                }
                            })
                        }
                    }

                    // 上传第一张截图
                    if (!TextUtils.isEmpty(AsoTaskActivity.screenShot1())) {
                        ImageLoader.load(uploadImage1, AsoTaskActivity.screenShot1())
                    } else {
                        // With no stored first screenshot, the slot shows the add_screenshot
                        // placeholder instead.
                        ImageLoader.load(uploadImage1, R.mipmap.add_screenshot)
                    }
                    // Reports slot index 0; the second slot reports 1, so the index tells the
                    // listener which screenshot to replace.
                    uploadImage1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            getListener().onUploadClick(0)
                        }
                    })
                }

                if (count > 1) {
                    uploadLayout2.visibility = View.VISIBLE

                    if (taskSteps.isNotEmpty()
                        && taskSteps.size > 1) {

                        if (auditList[1].demo != null
                            && auditList[1].demo.isNotEmpty()) {

                            ImageLoader.load(demoImage2, auditList[1].demo)
                            demoImage2.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    getListener().onPreviewDemo(auditList[1].demo)
                                }
                            })
                        }
                    }

                    // 上传第二张截图
                    if (!TextUtils.isEmpty(AsoTaskActivity.screenShot2())) {
                        ImageLoader.load(uploadImage2, AsoTaskActivity.screenShot2())
                    } else {
                        ImageLoader.load(uploadImage2, R.mipmap.add_screenshot)
                    }
                    uploadImage2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            getListener().onUploadClick(1)
                        }
                    })
                }
            } else {
                // Rows that fail the settleType or audit-list check hide the whole screenshot box.
                screenShotContainer.visibility = View.GONE
            }
        }
    }

    /**
     * 注意事项 holder
     */
    class PrecautionsViewHolder constructor(itemView: View) : BaseStepViewHolder(itemView) {
        private val precautionsView: TextView = itemView.findViewById(R.id.item_tv_precautions)

        /**
         * Newlines become <br> so the line breaks survive HTML rendering. Null or empty tips clear
         * the text, so a reused holder does not keep old text.
         */
        override fun bind(item: TaskStepBean) {
            super.bind(item)
            if (!TextUtils.isEmpty(item.tips)) {
                HtmlTextSetter.setHtml(this.precautionsView, item.tips.replace("\n","<br>"))
            } else {
                this.precautionsView.text = ""
            }
        }
    }
}
