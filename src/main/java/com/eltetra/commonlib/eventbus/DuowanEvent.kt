package com.eltetra.commonlib.eventbus

import org.greenrobot.eventbus.EventBus

class DuowanEvent {

    companion object {
        @JvmStatic
        val eventBus: EventBus by lazy { EventBus.getDefault() }

        // The names the older screens call the same bus by.
        @JvmStatic
        fun getInstance(): EventBus = eventBus

        @JvmStatic
        fun getDefault(): EventBus = eventBus
    }

}
