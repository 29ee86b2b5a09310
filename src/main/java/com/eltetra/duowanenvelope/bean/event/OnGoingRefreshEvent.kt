/*
 * Carries a tag string; the no-argument constructor leaves it empty.
 */
package com.eltetra.duowanenvelope.bean.event

class OnGoingRefreshEvent() {
    var tag: String = ""

    constructor(tag: String) : this() {
        this.tag = tag
    }
}
