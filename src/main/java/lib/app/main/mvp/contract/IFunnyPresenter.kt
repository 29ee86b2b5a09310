package lib.app.main.mvp.contract

/**
 * The presenter of the entertainment and reading pages (FunnyFragment, ReadFragment); they call
 * none of its members.
 */
interface IFunnyPresenter
