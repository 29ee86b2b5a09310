package com.eltetra.jobapp.data

import com.eltetra.jobapp.bean.JobBean
import com.google.gson.reflect.TypeToken
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Loads a job list of the site: "home" (newest first) or "hot" (most viewed first).
 */
class JobListSource(private val type: String) : ObservableOnSubscribe<List<JobBean>> {
    override fun subscribe(emitter: ObservableEmitter<List<JobBean>>) {
        try {
            emitter.onNext(JobHost.get(JobHost.SITE + "jobs/list/" + type, object : TypeToken<List<JobBean>>() {}.type))
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
