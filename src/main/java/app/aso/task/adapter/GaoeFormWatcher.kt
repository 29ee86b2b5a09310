/*
 * Copies an EditText's text into a submit-form field after each edit, trimming surrounding
 * whitespace before storing it on the bean.
 */
package app.aso.task.adapter

import android.text.Editable
import android.widget.EditText
import app.text.SimpleTextWatcher
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean

class GaoeFormWatcher(val editText: EditText, val formField: GaoeDetailBean.SubmitFormBean) : SimpleTextWatcher() {

    override fun afterTextChanged(s: Editable?) {
        val value = editText.text.toString()
        formField.value = value.trim()
    }
}
