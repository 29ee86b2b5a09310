/*
 * Wraps an optional TaskCustomBean, which stays null when built with the no-argument constructor.
 */
package com.eltetra.duowanenvelope.bean.event

import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean

class ShowRedPacketDialogEvent {
    var bean: TaskCustomBean? = null

    constructor() {}
    constructor(bean: TaskCustomBean) {
        this.bean = bean
    }
}
