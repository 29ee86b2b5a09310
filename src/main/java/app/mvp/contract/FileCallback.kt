package app.mvp.contract

import java.io.File

/**
 * Ready and removed both pass the file; onCancel carries none.
 */
interface FileCallback {
    fun onFileReady(file: File)
    fun onFileRemoved(file: File)
    fun onCancel()
}
