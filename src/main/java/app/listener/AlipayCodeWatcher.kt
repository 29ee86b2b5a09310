/*
 * Refreshes the bind activity's button state after each edit of the code field.
 */
package app.listener

import android.text.Editable
import com.eltetra.duowanenvelope.view.BindAlipayctivity
import app.text.SimpleTextWatcher

/**
 * 支付宝验证码文本变化监听器
 * 文本变化后调用 Activity 的 updateButtonState 方法来更新按钮状态
 */
class AlipayCodeWatcher(private val activity: BindAlipayctivity) : SimpleTextWatcher() {

    /**
     * The edited text is ignored.
     */
    override fun afterTextChanged(s: Editable?) {
        activity.updateButtonState()
    }
}
