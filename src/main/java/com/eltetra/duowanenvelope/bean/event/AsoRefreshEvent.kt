/*
 * Carries a tag string, left empty by the no-argument constructor.
 */
package com.eltetra.duowanenvelope.bean.event

class AsoRefreshEvent() {
    var tag: String = ""
    constructor(tag: String) : this() {
        this.tag = tag
    }
}
