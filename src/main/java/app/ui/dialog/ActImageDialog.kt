/*
 * Shows an activity image as a non-cancelable popup sized to 66% of screen width. A caller sets
 * actDialog before the view is created. onViewCreated then logs show events under a page name
 * looked up from the bean's position, loads the bean's image, and attaches click handlers to the
 * image and the close icon. Window sizing happens later, in onActivityCreated.
 */
package app.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import app.base.LifecycleDialogFragment
import app.manager.Router
import app.manager.StatManager
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.ActDialogBean
import unnamed.CommonUtils

/**
 * 活动图片弹窗
 */
class ActImageDialog : LifecycleDialogFragment() {
    /**
     * Must be set before onViewCreated; if it is still null then, the dialog dismisses itself
     * without tracking anything or loading the image.
     */
    var actDialog: ActDialogBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_act_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        if (actDialog == null) {
            dismiss()
            return
        }

        // Unknown positions fall back to a fixed name, so both event names below are always built
        // and the click listener always gets a page name.
        val pageName = Router.pageNames[actDialog!!.position] ?: "未知"
        StatManager.getInstance().trackEvent("event_act_dialog_${pageName}_show_pv")
        StatManager.getInstance().trackDailyEvent("event_act_dialog_${pageName}_show_uv")

        val ivImage = requireView().findViewById<ImageView>(R.id.ivImage)
        AppUtils.loadImageWithDefault(ivImage, actDialog!!.image)
        requireView().findViewById<ImageView>(R.id.ivImage).setOnClickListener(ActDialogClickListener(this, pageName))
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(DismissClickListener(this))
    }

    /**
     * 设置占据总宽度的百分比
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sizing is skipped once the fragment is detached, because context!! below needs an
        // attached fragment.
        if (!isAdded) return

        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        setStyle(
            DialogFragment.STYLE_NO_INPUT,
            android.R.style.Theme_Light_NoTitleBar_Fullscreen
        )
        val percent = 0.66

        val metrics = CommonUtils.getScreenWidth(context!!)
        // The result is truncated toward zero: a 1080 px wide screen gives 1080 × 0.66 = 712.8, so
        // the width is 712 px.
        val dialogWidth = (metrics * percent).toInt()
        dialog?.window?.setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewDestroyed() {
    }

    companion object {
    }
}
