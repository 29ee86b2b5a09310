package app.presenter

import app.mvp.contract.GoldCoinView
import app.mvp.contract.RefreshListener
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean

/**
 * The reading gold-coin account (currency type GoldCoinBean.TYPE_READ) for the book store tab.
 */
class GoldCoinPresenter(private val view: GoldCoinView) : RefreshListener {

    init {
        view.presenter = this
    }

    override fun execute() {
        ApiFactory.createUserService().getCoinAccount(GoldCoinBean.TYPE_READ)
            .compose(NetworkTransformer(view, true))
            .subscribe(object : BaseObserver<GoldCoinBean>() {
                override fun onSuccess(data: GoldCoinBean?) {
                    if (data != null) {
                        view.showGoldCoin(data)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    LogUtils.logWarn("status code:$code,msg:$msg")
                    view.showGoldCoinError(msg ?: "加载失败，请稍候重试")
                }
            })
    }
}
