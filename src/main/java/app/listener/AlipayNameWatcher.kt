package app.listener

import android.text.Editable
import com.eltetra.duowanenvelope.view.BindAlipayctivity
import app.text.SimpleTextWatcher

/**
 * 支付宝姓名文本变化监听器
 * 文本变化后调用 Activity 的 updateButtonState 方法来更新按钮状态
 */
class AlipayNameWatcher(private val activity: BindAlipayctivity) : SimpleTextWatcher() {

    /**
     * Re-check the button after every change to the name field.
     */
    override fun afterTextChanged(s: Editable?) {
        activity.updateButtonState()
    }
}
