/*
 * Builds upload callback parameters from an OSSManager; the callback body keeps ${mimeType} and
 * ${size} as literal placeholders.
 */
package com.eltetra.duowanenvelope.manager

class UploadParams(manager: OSSManager)  : HashMap<String, String>() {
    init {
        put("callbackUrl", manager.callbackUrl)
        put("callbackHost", manager.callbackHost)
        put("callbackBodyType", manager.callbackBodyType)
        put("callbackBody", "{\"mimeType\":\${mimeType},\"size\":\${size}}")
    }
}
