/*
 * Presenter for withdrawals that registers itself with its view on construction. Submitting posts
 * the payment type, item id and Alipay account, then updates the cached balance locally on
 * success. The cancel path reloads the withdraw items, caches them and shows them. Both requests
 * go through NetworkTransformer with the view, and failures end as view messages.
 */
package app.presenter

import android.text.TextUtils
import app.manager.AccountManager
import app.mvp.contract.WithdrawCallback
import app.mvp.contract.WithdrawView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.response.RspWithdrawItem

class WithdrawPresenter2(val view: WithdrawView) : WithdrawCallback {
    init {
        view.presenter = this
    }

    override fun onWithdrawSubmit(item: RspWithdrawItem, alipay: String) {
        val encryptedMap = HashMap<String, Any>()
        encryptedMap["payment_type"] = 1
        encryptedMap["item_id"] = item.id
        encryptedMap["alipay_account"] = alipay
        ApiFactory.createStatService().withdraw(encryptedMap)
                .compose(NetworkTransformer(view, true))
                .subscribe(object : BaseObserver<Any?>() {
                    override fun onSuccess(entity: Any?) {
                        val manager = AccountManager.getInstance()
                        val storage = manager.userInfo
                        // The balance is reduced locally instead of being re-read: for example, a
                        // balance of 100 with amount 50 and fee 1 leaves 49, which is then saved.
                        storage.balance = storage.balance - (item.amount + item.fee)
                        manager.saveUserInfo()
                        view.hideWithdrawLoading()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        var tips = msg
                        // Null or empty server messages fall back to the default text, which keeps
                        // tips non-null for the !!.
                        if (TextUtils.isEmpty(tips))
                            tips = "提现失败"
                        view.showWithdrawWarning(tips!!)
                    }
                })
    }

    override fun onWithdrawCancel() {
        ApiFactory.createStatService().getWithdrawItems()
                .compose(NetworkTransformer(view, true))
                .subscribe(object : BaseObserver<Any?>() {
                    override fun onSuccess(entity: Any?) {
                        // A null list shows nothing and leaves the cached list untouched.
                        val items = entity as MutableList<RspWithdrawItem>?
                        if (items != null) {
                            AppUtils.saveWithdrawList(items)
                            view.showWithdrawItems(items)
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        view.showWithdrawError("$code : $msg")
                    }
                })
    }
}
