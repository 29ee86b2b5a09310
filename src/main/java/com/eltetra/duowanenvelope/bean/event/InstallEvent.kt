/*
 * Carries one package name, an empty string by default.
 */
package com.eltetra.duowanenvelope.bean.event

class InstallEvent() {
    var packageName: String = ""

    constructor(packageName: String) : this() {
        this.packageName = packageName
    }
}
