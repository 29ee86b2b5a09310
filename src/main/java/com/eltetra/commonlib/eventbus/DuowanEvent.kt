package com.eltetra.commonlib.eventbus

import org.greenrobot.eventbus.EventBus

class DuowanEvent {

    companion object {
        @JvmStatic
        val eventBus: EventBus by lazy { EventBus.getDefault() }
    }

}
