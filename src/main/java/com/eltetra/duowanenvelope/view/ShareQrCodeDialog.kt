/*
 * Builds an AlertDialog around the inflated dialog_share_qrcode layout; activity!! means
 * onCreateDialog throws if the fragment has no attached activity.
 */
package com.eltetra.duowanenvelope.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.eltetra.duowanenvelope.R

class ShareQrCodeDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater;
        builder.setView(inflater.inflate(R.layout.dialog_share_qrcode, null))
        return builder.create()
    }





}
