/*
 * TimerTask that, when run, passes to the app handler a post of RemoveAsoEvent carrying the stored
 * task's adkey, so the post runs on the handler's thread, not the timer's.
 */
package com.eltetra.duowanenvelope.view.fragment

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.event.RemoveAsoEvent
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.commonlib.eventbus.DuowanEvent
import java.util.TimerTask

class RemoveAsoTask(private val task: AsoBean) : TimerTask() {
    override fun run() {
        DuowanApp.getHandler().post { DuowanEvent.getInstance().post(RemoveAsoEvent(task.adkey)) }
    }
}
