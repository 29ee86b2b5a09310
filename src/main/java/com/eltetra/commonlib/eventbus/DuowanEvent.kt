package com.eltetra.commonlib.eventbus

import org.greenrobot.eventbus.EventBus

class DuowanEvent {

    companion object {
        @JvmStatic
        val eventBus: EventBus by lazy { EventBus.getDefault() }

        /**
         * The name the older screens (view/fragment, view/dialog) use for the same bus.
         */
        @JvmStatic
        fun getInstance(): EventBus = eventBus
    }

}
