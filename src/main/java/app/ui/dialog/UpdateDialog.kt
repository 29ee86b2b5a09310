/*
 * Shows an app update prompt. The companion show packs an UpdateInfo into the arguments bundle,
 * shows the dialog and records two stats events. onViewCreated reads the bundle back into the
 * fields and binds the views. Because the data travels in arguments, the FragmentManager keeps it
 * across recreation. Clicks go to UpdateDialogClickListener with index 0 for the update button and
 * 1 for the close icon. A forced update hides the close icon.
 */
package app.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.LifecycleDialogFragment
import app.manager.StatManager
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import kotlinx.android.synthetic.main.dialog_update.*
import unnamed.CommonUtils
import unnamed.UpdateDialogClickListener

class UpdateDialog : LifecycleDialogFragment() {


    /**
     * When arguments are present, onViewCreated overwrites these four fields, so values assigned
     * before show do not survive.
     */
    var title: String = ""
    var detail: String = ""
    var updateUrl: String = ""
    var forceUp: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This skips window setup if the fragment is no longer attached.
        if (!isAdded) {
            return
        }
        //去掉系统提供的Dialog背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable())

        setStyle(DialogFragment.STYLE_NO_INPUT, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        // The width is 68% of the screen width; 1080 px gives 734 px. context!! throws when there
        // is no context.
        val width: Int = (CommonUtils.getScreenWidth(context!!) * 0.68).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTransparentDialogWindow()
        return inflater.inflate(R.layout.dialog_update, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the views keep their layout defaults and get no click listeners.
        val args = arguments ?: return
        updateUrl = args.getString("update_url", "")
        // Bundle.getString falls back to the default only when the key is missing or holds null. A
        // null updateTitle or updateDetial therefore shows the string resource.
        title = args.getString("title", getString(R.string.dialog_update_title))
        detail = args.getString("detail", getString(R.string.dialog_update_detail))
        forceUp = args.getBoolean("force_up", false)

        tvUpdateTitle.text = title
        tvUpdateMsg.text = detail
        ivClose.visibility = if (forceUp) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Not cancelable, so with forceUp the update button is the only control left.
        setCancelable(false)

        btnUpdate.setOnClickListener(UpdateDialogClickListener(0, this))
        ivClose.setOnClickListener(UpdateDialogClickListener(1, this))
    }


    companion object {

        fun show(manager: FragmentManager, info: UpdateInfo) {
            val dialog = UpdateDialog()
            val bundle = Bundle()
            bundle.putString("update_url", info.url)
            bundle.putString("title", info.updateTitle)
            bundle.putString("detail", info.updateDetial)
            bundle.putBoolean("force_up", info.forceUp)
            dialog.arguments = bundle

            // The fixed tag is "UpdateDialogFragment".
            dialog.showFragment(manager, "UpdateDialogFragment")

            // The first call counts every display. The second goes through trackDailyEvent under
            // its own event name.
            StatManager.getInstance().trackEvent("event_dialog_update_version_pv")
            StatManager.getInstance().trackDailyEvent("event_dialog_update_version_uv")
        }

    }


}
