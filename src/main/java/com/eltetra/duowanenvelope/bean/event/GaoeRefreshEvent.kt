/*
 * Carries one update URL, empty when built with no argument.
 */
package com.eltetra.duowanenvelope.bean.event

class GaoeRefreshEvent() {
    var updateUrl: String = ""

    constructor(updateUrl: String) : this() {
        this.updateUrl = updateUrl
    }
}
