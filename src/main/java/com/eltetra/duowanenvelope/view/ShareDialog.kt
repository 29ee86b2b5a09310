/*
 * Dialog fragment whose dialog is a plain AlertDialog wrapping the inflated dialog_share layout,
 * with no buttons or listeners set here.
 */
package com.eltetra.duowanenvelope.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.eltetra.duowanenvelope.R

class ShareDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater;
        builder.setView(inflater.inflate(R.layout.dialog_share, null))
        return builder.create()
    }
}
