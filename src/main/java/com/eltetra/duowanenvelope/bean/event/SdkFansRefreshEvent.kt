/*
 * Carries a tag string, left empty by the no-argument constructor.
 */
package com.eltetra.duowanenvelope.bean.event

class SdkFansRefreshEvent() {
    var tag: String =""

    constructor(tag: String) : this() {
        this.tag = tag
    }
}
