package com.eltetra.jobapp.ui

import android.widget.Toast
import com.eltetra.jobapp.bean.JobDetailBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Shows a loaded detail on its screen; a detail that cannot be loaded (a missing job) closes the screen.
 */
class JobDetailObserver(private val activity: JobDetailActivity) : Observer<JobDetailBean> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(detail: JobDetailBean) {
        activity.dismissLoading()
        JobDetailActivity.bindJobDetail(activity, detail)
    }

    override fun onError(e: Throwable) {
        activity.dismissLoading()
        Toast.makeText(activity, e.message ?: "加载失败", Toast.LENGTH_SHORT).show()
        activity.finish()
    }

    override fun onComplete() {
    }
}
