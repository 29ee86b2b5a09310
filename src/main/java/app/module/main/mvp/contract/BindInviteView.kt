package app.module.main.mvp.contract

import com.eltetra.duowanenvelope.bean.user.BindSourceBean
import lib.common.core.view.AppView

interface BindInvitePresenter {
    /** Binds the inviter whose code the user typed. */
    fun bind(inviteCode: String)
    /** Drops the request still running (the dialog is done with the presenter). */
    fun stop()
}

/** BindInviteCodeDialog. */
interface BindInviteView : AppView {
    var presenter: BindInvitePresenter
    fun showError(errMsg: String)
    fun onBindSuccess(bean: BindSourceBean)
}
