package app.base

/**
 * Views implement this so a presenter can hand itself over, as WithdrawPresenter2 does from init.
 */
interface LifecycleView<T> : PresenterHost {
    fun bindData(presenter: T)
}
