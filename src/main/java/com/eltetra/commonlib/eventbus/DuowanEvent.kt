package com.eltetra.commonlib.eventbus

import a0.a.a.c_2

class DuowanEvent {

    companion object {
        @JvmStatic
        val instance by lazy { c_2.d() }
    }

}
