/*
 * Carries one event string, empty unless passed to the constructor.
 */
package com.eltetra.duowanenvelope.bean.event

class VideoPerReqEvent() {
    var event: String = ""

    constructor(event: String) : this() {
        this.event = event
    }
}
