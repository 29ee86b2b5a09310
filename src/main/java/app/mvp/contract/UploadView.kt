package app.mvp.contract

import app.base.LifecycleView

interface UploadView : LifecycleView<IdCardAuthCallback> {
    /**
     * The upload results and the token are typed Any, so implementations check the runtime type.
     */
    fun showFrontUploaded(result: Any)
    fun startFaceAuth(token: Any)
    fun showBackUploaded(result: Any)
    fun showBackUploadFailed(message: String)
    fun showFrontUploadFailed(message: String)
    fun showTokenFailed(message: String)
}
