package com.eltetra.jobapp.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * A tip: title, an HTML message and a confirm button (and a cancel button when [showCancel]).
 */
class TipDialog : AppCompatDialogFragment() {
    var title: String = ""
    var content: String = ""
    var confirmText: String = "确定"
    var showCancel: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT))
            .setPositiveButton(confirmText) { _, _ -> dismiss() }
        if (showCancel) {
            builder.setNegativeButton("取消") { _, _ -> dismiss() }
        }
        return builder.create()
    }
}
