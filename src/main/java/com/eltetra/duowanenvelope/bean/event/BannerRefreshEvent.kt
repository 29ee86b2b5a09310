/*
 * Carries a tag string that stays empty unless passed in.
 */
package com.eltetra.duowanenvelope.bean.event

class BannerRefreshEvent() {
    var tag: String = ""
    constructor(tag: String) : this() {
        this.tag = tag
    }
}
