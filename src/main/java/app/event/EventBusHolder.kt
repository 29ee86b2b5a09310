package app.event

import s0.a.a.c

class EventBusHolder {
    companion object {
        /**
         * Created on first access, then shared by every caller.
         */
        val instance: c by lazy { c.b() }
    }
}
