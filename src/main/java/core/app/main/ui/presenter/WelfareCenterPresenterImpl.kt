package core.app.main.ui.presenter

import app.api.WelfareApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.GoldCoinAccountBean
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean
import com.eltetra.duowanenvelope.bean.sign.SignListV2Bean
import com.eltetra.duowanenvelope.bean.tasks.TaskCustomBean
import com.eltetra.duowanenvelope.bean.welfare.WelfareTaskBean
import core.app.main.ui.contract.WelfareCenterPresenter
import core.app.main.ui.contract.WelfareCenterView
import io.reactivex.Observable

/**
 * Loads the welfare center from the app's API (app/api/WelfareApi; the coin account and the video
 * task are the user center's and the task tab's). Failures with a server code (a refusal) and
 * without (-999: no answer) go to the view's failed and error callbacks.
 */
class WelfareCenterPresenterImpl(private val view: WelfareCenterView) : WelfareCenterPresenter {

    init {
        view.presenter = this
    }

    private val api: WelfareApi
        get() = ApiFactory.create(WelfareApi::class.java)

    private fun <T> Observable<com.eltetra.duowanenvelope.bean.response.DwResponse<T>>.load(observer: BaseObserver<T>) {
        compose(NetworkTransformer<T>(null, false))
            .compose(view.bindUntilDestroy<T>())
            .subscribe(observer)
    }

    override fun loadGoldCoinAccount() {
        ApiFactory.createUserService().getCoinAccount(GoldCoinBean.TYPE_READ).load(object : BaseObserver<GoldCoinBean>() {
            override fun onSuccess(data: GoldCoinBean?) {
                val account = data?.currencyAccount
                if (account == null) {
                    view.getGoldCoinAccountFailed("暂无金币账户")
                    return
                }
                // The server's account carries no earnings of the day, so todayEarn stays 0.
                view.getGoldCoinAccountSuccess(GoldCoinAccountBean().apply {
                    balance = account.balance
                    totalBalance = account.accumulatedBalance?.toIntOrNull() ?: 0
                    rule = account.policy?.joinToString("\n") ?: ""
                })
            }

            override fun onFailure(code: Int, msg: String?) {
                view.getGoldCoinAccountFailed(msg ?: "")
            }
        })
    }

    override fun loadBannerList() {
        api.getBanners().load(object : BaseObserver<List<TaskCustomBean>>() {
            override fun onSuccess(data: List<TaskCustomBean>?) {
                if (data.isNullOrEmpty()) {
                    view.onBannerFailed("")
                } else {
                    view.showBannerList(data)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                view.onBannerFailed(msg ?: "")
            }
        })
    }

    override fun loadTaskList() {
        api.getTasks().load(object : BaseObserver<List<WelfareTaskBean>>() {
            override fun onSuccess(data: List<WelfareTaskBean>?) {
                // The cooldown (seconds) ends at videoLimitTime, counted from this answer.
                val now = System.currentTimeMillis()
                data?.forEach { it.videoLimitTime = now + it.videoLimitCooldown * 1000L }
                view.onTaskListLoaded(data ?: emptyList())
            }

            override fun onFailure(code: Int, msg: String?) {
                view.onTaskListFailed(msg ?: "")
            }
        })
    }

    override fun loadSignList() {
        api.getSignList().load(object : BaseObserver<SignListV2Bean>() {
            override fun onSuccess(data: SignListV2Bean?) {
                if (data == null) {
                    view.onSignListFailed(-1, "")
                } else {
                    view.onSignListLoaded(data)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                view.onSignListFailed(-1, msg ?: "")
            }
        })
    }

    override fun requestVideoReward() {
        ApiFactory.createDataService().requestReward().load(object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view.showNormalAd()
            }

            override fun onFailure(code: Int, msg: String?) {
                failed(code, msg)
            }
        })
    }

    override fun signIn() {
        api.signIn().load(object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view.onSignComplete()
            }

            override fun onFailure(code: Int, msg: String?) {
                view.onSignFailed(-1, msg ?: "")
            }
        })
    }

    override fun requestSignMultipleReward() {
        api.claimMultipleReward().load(object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view.onSignSuccess()
            }

            override fun onFailure(code: Int, msg: String?) {
                failed(code, msg)
            }
        })
    }

    private fun failed(code: Int, msg: String?) {
        if (code == -999) {
            view.onOperationError(-1, msg ?: "")
        } else {
            view.onOperationFailed(-1, msg ?: "")
        }
    }
}
