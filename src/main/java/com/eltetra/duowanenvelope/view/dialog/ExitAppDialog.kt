/*
 * Shows a full-screen, cancelable exit prompt whose title and content are set by showHint before
 * the dialog is shown. After onCreateView inflates the layout, onViewCreated calls initView to
 * fill the texts and wire three click targets. mSpace only closes. tvNegative logs the home keys,
 * sends the user to the launcher, notifies FloatManager and closes. tvPositive logs the welfare
 * keys, opens the welfare-center route and closes. onActivityCreated then makes the window
 * background transparent and stretches the window to match its parent.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.manager.FloatManager
import app.core.main.data.EventLogger
import app.manager.Router
import app.core.main.data.StatKeys
import app.common.util.format.HtmlTextSetter

class ExitAppDialog: BaseDialogFragment() {

    /**
     * title and content are plain fields set only by showHint, so a recreated instance starts with
     * a null title and empty content.
     */
    private var title: String? = null
    private var content: String = ""

    fun initView() {
        isCancelable = true
        // A null title falls back to the built-in default text, as with the single-argument
        // showHint or a recreated dialog.
        requireView().findViewById<TextView>(R.id.tvTitle).text = title ?: "确认退出吗？"
        HtmlTextSetter.setHtmlText(requireView().findViewById<TextView>(R.id.tvContent), content)
        requireView().findViewById<View>(R.id.mSpace).setOnClickListener {
             dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            EventLogger.logEvent(StatKeys.exitHomeEventKey())
            EventLogger.logStat(StatKeys.exitHomeStatKey())
            goHome()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            EventLogger.logEvent(StatKeys.exitWelfareEventKey())
            EventLogger.logStat(StatKeys.exitWelfareStatKey())
            Router.open(baseActivity!!, Router.hostUrl(context!!, R.string.hostWelfareCenter))
            dismiss()
        }
    }

    private fun goHome() {
        //go home screen
        val intent = Intent(Intent.ACTION_MAIN)
        // Assigning flags replaces any flags already on the intent rather than adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
        // FloatManager.onAppBackground runs after startActivity while this dialog is still
        // showing; dismiss follows in the click handler.
        FloatManager.onAppBackground()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns early when the fragment is no longer attached, so the window is left untouched.
        if (!isAdded) return
        // An argument-less ColorDrawable is transparent, so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(
            STYLE_NO_INPUT,
            android.R.style.Theme_Light_NoTitleBar_Fullscreen
        )
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_exit_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Every show call, including the one from showHint, goes through showAllowingStateLoss.
        showAllowingStateLoss(manager, tag)
    }
    companion object{
        fun showHint(manager: FragmentManager, content: String) {
            showHint(manager, null, content)
        }

        fun showHint(
            manager: FragmentManager,
            title: String?,
            content: String
        ) {
            ExitAppDialog().apply {
                this.title = title
                this.content = content
            }.show(manager, "ExitHintDialog")
        }
    }
}
