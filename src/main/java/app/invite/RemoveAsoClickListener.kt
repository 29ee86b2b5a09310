/*
 * Dialog button handler that posts a RemoveAsoEvent with the bean's adkey and then cancels the
 * AlertDialog given to its constructor, ignoring the dialog argument that onClick receives.
 */
package app.invite

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import app.event.EventBusHolder

import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.event.RemoveAsoEvent

class RemoveAsoClickListener(private val bean: AsoBean, private val dialog: AlertDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        EventBusHolder.getDefault().post(RemoveAsoEvent(bean.adkey))
        this.dialog.cancel()
    }
}
