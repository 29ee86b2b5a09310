package com.eltetra.duowanenvelope.bean.event

import com.eltetra.duowanenvelope.bean.aso.AsoBean

class ApplyAsoEvent() {

    /**
     * Null after the no-arg constructor; only the secondary constructor assigns it.
     */
    var asoTaskItem: AsoBean? = null

    constructor(asoTaskItem: AsoBean) : this() {
        this.asoTaskItem = asoTaskItem
    }

}
