/*
 * Holds a mutable tag string that stays empty unless given to the constructor.
 */
package com.eltetra.duowanenvelope.bean.event

class ShowSmartTaskImageEvent {
    var tag: String = ""

    constructor() {}
    constructor(tag: String) {
        this.tag = tag
    }
}
