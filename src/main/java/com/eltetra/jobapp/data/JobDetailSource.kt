package com.eltetra.jobapp.data

import com.eltetra.jobapp.bean.JobDetailBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Loads one job's detail page.
 */
class JobDetailSource(private val url: String) : ObservableOnSubscribe<JobDetailBean> {
    override fun subscribe(emitter: ObservableEmitter<JobDetailBean>) {
        try {
            emitter.onNext(JobHost.get(url, JobDetailBean::class.java))
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
