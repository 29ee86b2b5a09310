package app.mvp.contract

import app.base.LifecycleView

interface UploadView : LifecycleView<FileCallback> {
    /**
     * Result, info and status are typed Any, so implementations check the runtime type.
     */
    fun showResult(result: Any)
    fun showInfo(info: Any)
    fun showStatus(status: Any)
    fun showTip(tip: String)
    fun showUploadSuccess(message: String)
    fun showUploadFailed(message: String)
}
