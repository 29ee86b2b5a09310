/*
 * Hands out one lazily fetched reference to EventBus's default bus under three accessor names, for
 * Kotlin and Java callers alike.
 */
package app.event

import org.greenrobot.eventbus.EventBus

class EventBusHolder {
    companion object {
        @get:JvmName("instanceValue")
        val instance: EventBus by lazy { EventBus.getDefault() }

        @JvmStatic
        fun getInstance(): EventBus = instance

        @JvmStatic
        fun getDefault(): EventBus = instance
    }
}
