package lib.app.main.mvp.presenter

import lib.app.main.mvp.contract.IFunnyPresenter
import lib.app.main.mvp.contract.IFunnyView

/**
 * The entertainment and reading pages' presenter: it holds its page; the pages ask nothing of it.
 */
class FunnyPresenter(private val view: IFunnyView) : IFunnyPresenter
