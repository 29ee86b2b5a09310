/*
 * Shows a DialogFragment whose dialog is a plain AlertDialog displaying the dialog_share layout.
 * The layout is inflated with the host activity's inflater and no parent, and no buttons or
 * listeners are added here.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import com.eltetra.duowanenvelope.R

class ShareDialog : DialogFragment() {

    /**
     * Builds the dialog from the host activity, so the fragment must be attached when this runs.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //提供了建造器Builder来创建AlertDialog的内置布局
        val tmpBuilder: AlertDialog.Builder? = activity?.let { AlertDialog.Builder(it) }
        //获得inflater来获取布局
        val tmpInflater: LayoutInflater? = activity?.layoutInflater
        //使用Builder的setView方法来设置显示的布局
        tmpBuilder?.setView(tmpInflater!!.inflate(R.layout.dialog_share, null))
        //创建对话框
        val dialog = tmpBuilder!!.create()
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
