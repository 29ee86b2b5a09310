/*
 * Exposes the process-wide default EventBus, fetched lazily on first use.
 */
package com.eltetra.duowanenvelope.event

import org.greenrobot.eventbus.EventBus

class DuowanEvent {
    companion object {
        val instance: EventBus by lazy { EventBus.getDefault() }
    }
}
