package app.mvp.contract

/**
 * Single selection callback; SwitchView is bound to this type.
 */
interface IndexCallback {
    fun onIndexSelected(index: Int)
}
