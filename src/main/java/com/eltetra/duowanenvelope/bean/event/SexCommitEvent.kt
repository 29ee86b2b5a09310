/*
 * Carries one integer sex value, zero when built without an argument.
 */
package com.eltetra.duowanenvelope.bean.event

class SexCommitEvent() {

    var sex: Int = 0

    constructor(sex: Int) : this() {
        this.sex = sex
    }

}
