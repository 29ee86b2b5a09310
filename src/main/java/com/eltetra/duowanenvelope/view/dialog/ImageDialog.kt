/*
 * Shows a promotional image described by an ActDialogBean in a window about 66% of the screen
 * width. initView logs a show event named after the bean's position and loads bean.image. A tap on
 * the image logs a click, dismisses the dialog and opens bean.url through Router, while the close
 * icon only dismisses. With no bean, which includes a recreated instance because bean is a plain
 * field, the dialog dismisses itself before anything is logged.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.ActDialogBean
import ext.ui.android.support.ktx.screen.screenWidth
import lib.app.common.core.ActivityTracker
import lib.app.common.core.EventLogger
import lib.app.common.core.Router
import lib.app.common.core.StatKeys
import lib.app.common.image.ImageLoader

class ImageDialog : BaseDialogFragment() {
    var bean: ActDialogBean? = null

    fun initView(view: View) {
        // Back presses do not close it, which leaves the image and the close icon as the only
        // exits.
        isCancelable = false
        val bean = bean
        if (bean == null) {
            dismiss()
            return
        }
        // Positions missing from ActivityTracker.positionNames are logged under "unkown", and the
        // same name fills both the show and the click format strings.
        val activityName = ActivityTracker.positionNames[bean.position] ?: "unkown"
        EventLogger.logEvent(String.format(StatKeys.actDialogShowEventFormat(), activityName))
        EventLogger.logStat(String.format(StatKeys.actDialogShowStatFormat(), activityName))

        ImageLoader.loadImage(requireView().findViewById<ImageView>(R.id.ivImage), bean.image)
        requireView().findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            EventLogger.logEvent(String.format(StatKeys.actDialogClickEventFormat(), activityName))
            EventLogger.logStat(String.format(StatKeys.actDialogClickStatFormat(), activityName))
            dismiss()
            Router.open(baseActivity!!, this.bean!!.url)
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isAdded) return
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(
            STYLE_NO_INPUT,
            android.R.style.Theme_Light_NoTitleBar_Fullscreen
        )
        // For a screen 1080 pixels wide, 1080 × 0.66 = 712.8, which truncates to 712 pixels; the
        // height wraps the content.
        val width = (context!!.screenWidth * 0.66).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_act_image, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun showImage(manager: FragmentManager, bean: ActDialogBean) {
            ImageDialog().apply {
                this.bean = bean
            }.showAllowingStateLoss(manager, "ImageDialog")
        }
    }
}
