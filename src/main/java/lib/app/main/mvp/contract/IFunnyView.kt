package lib.app.main.mvp.contract

/**
 * The entertainment and reading pages: they are handed their presenter.
 */
interface IFunnyView {
    fun setPresenter(presenter: IFunnyPresenter)
}
