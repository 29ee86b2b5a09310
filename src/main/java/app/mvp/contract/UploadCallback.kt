/*
 * Uploads one file, or a map of named parameters with values of any type.
 */
package app.mvp.contract

import java.io.File

interface UploadCallback {
    fun uploadFile(file: File)
    fun uploadParams(map: HashMap<String, Any>)
}
