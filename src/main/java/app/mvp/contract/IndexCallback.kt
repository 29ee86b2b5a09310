package app.mvp.contract

/**
 * Reward check for one task's ad id; SwitchView is bound to this type.
 */
interface IndexCallback {
    fun checkRewarded(adId: Int)
}
