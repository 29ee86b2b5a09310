/*
 * Consumer that ignores the tick value it receives and posts a new OnGoingRefreshEvent on the
 * event bus for every tick.
 */
package com.eltetra.duowanenvelope.view.fragment

import com.eltetra.duowanenvelope.bean.event.OnGoingRefreshEvent
import com.eltetra.commonlib.eventbus.DuowanEvent
import io.reactivex.functions.Consumer

object OnGoingTicker : Consumer<Long> {
    override fun accept(tick: Long?) {
        DuowanEvent.getInstance().post(OnGoingRefreshEvent())
    }

}
