package lib.core.app.mvp.contract

import app.base.LifecycleView

/**
 * A web task page driven by a DownloadPresenter.
 */
interface DownloadView : LifecycleView<DownloadPresenter> {
    fun updateError(error: String)

    fun updateProgress(progress: Int)
}
