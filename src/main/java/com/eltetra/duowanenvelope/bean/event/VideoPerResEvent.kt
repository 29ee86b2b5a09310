/*
 * Carries one event string, left empty by the no-argument constructor.
 */
package com.eltetra.duowanenvelope.bean.event

class VideoPerResEvent() {
    var event: String = ""

    constructor(event: String) : this() {
        this.event = event
    }
}
