package com.eltetra.duowanenvelope.bean.event

import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.google.gson.Gson

class ApplyAsoEvent() {

    /**
     * Null after the no-arg constructor; only the secondary constructor assigns it.
     */
    var asoTaskItem: AsoBean? = null

    constructor(asoTaskItem: AsoBean) : this() {
        this.asoTaskItem = asoTaskItem
    }

    /** The older task lists' task (the bean.orion copy, with the same JSON keys). */
    constructor(task: com.eltetra.duowanenvelope.bean.orion.AsoBean) :
            this(Gson().fromJson(Gson().toJson(task), AsoBean::class.java))

}
