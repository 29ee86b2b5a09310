package app.base

/**
 * Views implement this so a presenter can hand itself over (view.presenter = this), as
 * WithdrawPresenter2 does from init.
 */
interface LifecycleView<T> : PresenterHost {
    var presenter: T
}
