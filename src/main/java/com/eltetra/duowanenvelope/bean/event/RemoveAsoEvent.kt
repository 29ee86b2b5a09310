/*
 * Carries one aid string, empty unless passed to the constructor.
 */
package com.eltetra.duowanenvelope.bean.event

class RemoveAsoEvent() {
    var aid: String = ""

    constructor(aid: String) : this() {
        this.aid = aid
    }
}
