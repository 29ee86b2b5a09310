/*
 * Asks the user to confirm switching from a current task to a next one and shows each task's name
 * and icon. Callers chain setTasks and setOnResultListener, then showDialog, before the view is
 * created, because initView reads the tasks once. A tap on the positive button reports true and
 * the negative button reports false, and either tap then dismisses. Names and icons are filled in
 * only when both tasks are AsoBean, both are GaoeBean or both are CpaBean.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import app.util.AppUtils as ImageLoader

open class ChangeTaskDialog : BaseDialogFragment(), View.OnClickListener {

    var listener: ResultListener? = null
    /**
     * Set only by setTasks, and read when the view is created.
     */
    private var curTask: MultiItemEntity? = null
    private var nextTask: MultiItemEntity? = null
    private var titleView: TextView? = null
    private var positiveView: TextView? = null
    private var negativeView: TextView? = null
    /**
     * Private and never reassigned in this class, so initView always makes the dialog
     * non-cancelable.
     */
    private var cancelable = false

    /**
     * Returns this so that setup can be chained before showDialog.
     */
    fun setTasks(curTask: MultiItemEntity, nextTask: MultiItemEntity): ChangeTaskDialog {
        this.curTask = curTask
        this.nextTask = nextTask
        return this
    }


    open fun initView(view: View) {
        titleView = view.findViewById(R.id.tvTitle)
        positiveView = view.findViewById(R.id.tvPositive)
        negativeView = view.findViewById(R.id.tvNegative)

        positiveView!!.setOnClickListener(this)
        negativeView!!.setOnClickListener(this)
        titleView!!.text = "切换任务提醒"
        positiveView!!.text = "确认申请"
        negativeView!!.text = "取消"

        isCancelable = cancelable

        val tvCurName = view.findViewById<TextView>(R.id.tvCurName)
        val tvNextName = view.findViewById<TextView>(R.id.tvNextName)
        val ivCurIcon = view.findViewById<ImageView>(R.id.ivCurIcon)
        val ivNextIcon = view.findViewById<ImageView>(R.id.ivNextIcon)
        val cl = view.findViewById<View>(R.id.clTask)

        var curName = ""
        var nextName = ""
        var curIcon = ""
        var nextIcon = ""
        // If either task is null, the task card is hidden. If the two types differ, for example an
        // AsoBean with a GaoeBean, no branch matches, so the card stays visible and both names
        // remain empty strings.
        if (curTask == null || nextTask == null) {
            cl.visibility = View.GONE
        } else if (curTask is AsoBean && nextTask is AsoBean) {
            curName = (curTask as AsoBean).name
            nextName = (nextTask as AsoBean).name
            curIcon = (curTask as AsoBean).icon
            nextIcon = (nextTask as AsoBean).icon
        } else if (curTask is GaoeBean && nextTask is GaoeBean) {
            curName = (curTask as GaoeBean).name
            nextName = (nextTask as GaoeBean).name
            curIcon = (curTask as GaoeBean).icon
            nextIcon = (nextTask as GaoeBean).icon
        } else if (curTask is CpaBean && nextTask is CpaBean) {
            curName = (curTask as CpaBean).name
            nextName = (nextTask as CpaBean).name
            curIcon = (curTask as CpaBean).icon
            nextIcon = (nextTask as CpaBean).icon
        }

        tvCurName.text = curName
        tvNextName.text = nextName
        ImageLoader.loadImage(ivCurIcon, curIcon)
        ImageLoader.loadImage(ivNextIcon, nextIcon)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!isAdded) {
            return
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(STYLE_NO_INPUT, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // three quarters of the screen width
        val width = (unnamed.CommonUtils.getScreenWidth(context!!) * 0.75).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_change_task, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * The result goes to the listener only for the two button ids, but dismiss runs for any click
     * routed here. If no listener is set, the click only closes the dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvPositive -> listener?.onResult(this, true)
            R.id.tvNegative -> listener?.onResult(this, false)
        }
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Replaces any earlier listener with a wrapper around the lambda.
     */
    fun setOnResultListener(listener: (ChangeTaskDialog, Boolean) -> Unit): ChangeTaskDialog {
        this.listener = ListenerAdapter(listener)
        return this
    }

    /**
     * Uses the class's fully qualified name as the fragment tag.
     */
    fun showDialog(manager: FragmentManager) {
        showAllowingStateLoss(manager, ChangeTaskDialog::class.java.name)
    }

    /**
     * Lets a Kotlin lambda serve as a ResultListener by forwarding both arguments unchanged.
     */
    class ListenerAdapter(private val listener: (ChangeTaskDialog, Boolean) -> Unit) : ResultListener {
        override fun onResult(dialog: ChangeTaskDialog, result: Boolean) {
            listener(dialog, result)
        }
    }

    interface ResultListener {
        fun onResult(dialog: ChangeTaskDialog, result: Boolean)
    }
}
