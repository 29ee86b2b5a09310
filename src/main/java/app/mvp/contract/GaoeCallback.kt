/*
 * Task actions keyed by a task key string, with answers as plain strings. Form submission also
 * carries the step number, task type and form beans. The audit and picture submits take lists of
 * path strings.
 */
package app.mvp.contract

import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean

interface GaoeCallback {
    fun submitGaoe(taskKey: String)
    fun submitGaoeForm(taskKey: String, answer: String, stepNo: Int, taskType: String, forms: List<GaoeDetailBean.SubmitFormBean>)
    fun submitGaoeAudit(taskKey: String, forms: MutableList<GaoeDetailBean.AuditPicsBean>, paths: MutableList<String>)
    fun saveGaoeInfo(taskKey: String, answer: String)
    fun submitGaoePics(taskKey: String, answer: String, paths: MutableList<String>)
    fun cancelGaoe(taskKey: String)
    fun deleteGaoe(taskKey: String, answer: String)
}
