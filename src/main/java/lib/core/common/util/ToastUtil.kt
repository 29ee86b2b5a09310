package lib.core.common.util

import app.util.AppUtils

/** The older screens' toasts, shown through AppUtils. */
object ToastUtil {
    @JvmStatic
    fun show(message: String?) = AppUtils.showToast(message ?: "")

    @JvmStatic
    fun showError(message: String?) = AppUtils.showErrorToast(message ?: "")

    @JvmStatic
    fun showMessage(message: String?) = show(message)

    @JvmStatic
    fun showInfo(message: String?) = show(message)
}
