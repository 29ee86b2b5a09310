/*
 * Audit actions keyed by an id or field name together with a field value. The picture variants
 * pass picture beans with a list of path strings, and one submit variant adds an integer type.
 */
package app.mvp.contract

import com.eltetra.duowanenvelope.bean.aso.AsoStepBean

interface AuditCallback {
    fun submitAudit(id: String, field: String)
    fun submitAuditWithType(id: String, field: String, type: Int)
    fun submitAuditPics(pics: MutableList<AsoStepBean.AuditPicsBean>, paths: MutableList<String>)
    fun saveAudit(id: String, field: String)
    fun saveAuditPics(pics: MutableList<AsoStepBean.AuditPicsBean>, paths: MutableList<String>)
    fun cancelAudit(fieldName: String, field: String)
    fun deleteAudit(id: String, field: String)
}
