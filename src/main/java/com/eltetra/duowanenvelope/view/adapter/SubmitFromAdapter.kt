/*
 * Binds one input field for each submit-form entry. The field gets a hint built from the entry's
 * label and a GaoeFormWatcher tied to that entry.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.text.TextWatcher
import android.widget.EditText
import app.aso.task.adapter.GaoeFormWatcher
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean

class SubmitFromAdapter : BaseRVAdapter<Any?>(R.layout.item_gaoe_submit_form) {
    override fun bindItem(viewHolder: BaseRVHolder, item: Any?, position: Int) {
        val submitFormBean = item as GaoeDetailBean.SubmitFormBean? ?: return
        val editText = viewHolder.getView<EditText>(R.id.etForm)
        editText.hint = "请输入${submitFormBean.label}"
        (editText.getTag(R.id.etForm) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        val watcher = GaoeFormWatcher(editText, submitFormBean)
        editText.setTag(R.id.etForm, watcher)
        editText.addTextChangedListener(watcher)
    }

}
