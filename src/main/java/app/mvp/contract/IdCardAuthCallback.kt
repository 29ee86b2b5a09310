package app.mvp.contract

import java.io.File

/**
 * The front and back uploads both pass the file; requestFaceToken carries none.
 */
interface IdCardAuthCallback {
    fun uploadFront(file: File)
    fun uploadBack(file: File)
    fun requestFaceToken()
}
