/*
 * Timer task that, whatever thread runs it, posts to the app's main handler, where it sends a
 * RemoveAsoEvent with the bean's adkey and then cancels the given dialog.
 */
package app.invite

import androidx.appcompat.app.AlertDialog

import app.event.EventBusHolder

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.event.RemoveAsoEvent

import java.util.TimerTask

class RemoveAsoTimerTask(private val bean: AsoBean, private val dialog: AlertDialog) : TimerTask() {

    override fun run() {
        DuowanApp.mainHandler.post {
            EventBusHolder.getDefault().post(RemoveAsoEvent(bean.adkey))
            dialog.cancel()
        }
    }
}
