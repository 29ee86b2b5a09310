/*
 * An update prompt: newInstance copies the URL, title, detail and force flag from UpdateInfo into
 * the arguments, and onCreate reads them back into fields, falling back to string resources for
 * missing text. onCreateView shows the title and detail and picks the cancel label from the force
 * flag. In addClick, the update button posts an UpdateEvent with the URL. The cancel button, when
 * the update is forced, also sends the MainActivity.EXITACTION broadcast through the host
 * activity. Both buttons dismiss the dialog.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.event.UpdateEvent
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.event.DuowanEvent
import com.eltetra.duowanenvelope.view.MainActivity

class UpdateDialogFragment : DialogFragment() {
    companion object {
        /**
         * Bundle keys shared by newInstance and onCreate; both must use the same names for the
         * values to round-trip.
         */
        private var ARGS_UPDATE_URL = "update_url"
        private var ARGS_TITLE = "title"
        private var ARGS_DETAIL = "detail"
        private var ARGS_FORCE_UP = "force_up"

        fun newInstance(info: UpdateInfo): UpdateDialogFragment {
            val args = Bundle()
            args.putString(ARGS_UPDATE_URL, info.url)
            args.putString(ARGS_TITLE, info.updateTitle)
            args.putString(ARGS_DETAIL, info.updateDetial)
            args.putBoolean(ARGS_FORCE_UP, info.forceUp)
            val dialog = UpdateDialogFragment()
            dialog.arguments = args
            return dialog
        }
    }

    private var updateUrl = ""
    private var title = ""
    private var detail = ""
    private var forceUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: an empty URL, empty texts and no
        // forced update. The no-frame style is also skipped.
        if (null == arguments) {
            return
        }
        updateUrl = arguments!!.getString(ARGS_UPDATE_URL)
        // The resource default is used only when the key is absent or mapped to null, e.g. an
        // UpdateInfo whose updateTitle is null shows dialog_update_title.
        title = arguments!!.getString(ARGS_TITLE, getString(R.string.dialog_update_title))
        detail = arguments!!.getString(ARGS_DETAIL, getString(R.string.dialog_update_detail))
        forceUpdate = arguments!!.getBoolean(ARGS_FORCE_UP, false)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo)
    }

    private lateinit var tvUpdateDetail: TextView
    private lateinit var tvUpdateTitle: TextView
    private lateinit var tvUpdate: TextView
    private lateinit var tvCancel: TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // These window flags and the status bar colour are applied only on API 21 and above. The
        // layout flags let the dialog draw behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog!!.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            dialog!!.window!!.statusBarColor = resources.getColor(R.color.color_20_000000)
        }

        val view = inflater.inflate(R.layout.dialog_update, container, false)
        tvUpdateDetail = view.findViewById(R.id.tv_update_mess)
        tvUpdate = view.findViewById(R.id.tv_update)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvUpdateTitle = view.findViewById(R.id.tv_update_label)
        tvUpdateTitle.text = title
        tvUpdateDetail.text = detail
        // A forced update labels cancel as exit, since declining then leaves the app.
        if (forceUpdate) {
            tvCancel.setText(R.string.dialog_update_exit)
        } else {
            tvCancel.setText(R.string.dialog_update_not)
        }

        addClick()
        return view
    }

    fun addClick() {
        // If onCreate found no arguments, the posted URL is empty.
        tvUpdate.setOnClickListener {
            DuowanEvent.getInstance().post(UpdateEvent(updateUrl))
            dismiss()
        }
        tvCancel.setOnClickListener {
            // For a forced update the host activity sends the MainActivity.EXITACTION broadcast
            // before the dialog closes. With no activity attached it only dismisses.
            if (forceUpdate) {
                if (null == activity) {
                    dismiss()
                } else {
                    val intent = Intent()
                    intent.action = MainActivity.EXITACTION
                    activity!!.sendBroadcast(intent)
                    dismiss()
                }
            } else {
                dismiss()
            }
        }
    }


}
