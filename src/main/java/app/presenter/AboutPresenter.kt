/*
 * Loads the about-us data and shows it on the view; the init block registers the presenter on the
 * view, and each execute call starts one request whose result goes back to that view.
 */
package app.presenter

import app.mvp.contract.ActionListener
import app.mvp.contract.AboutUsView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import com.eltetra.duowanenvelope.bean.response.AboutUs

class AboutPresenter(private val view: AboutUsView) : ActionListener {

    init {
        view.presenter = this
    }

    override fun execute() {
        ApiFactory.createDataService()
            .aboutUs
            .compose(NetworkTransformer(view, false))
            .subscribe(object : BaseObserver<AboutUs>() {
                override fun onSuccess(aboutUs: AboutUs?) {
                    // A null body is ignored without any message to the view.
                    aboutUs?.let {
                        view.showAboutUs(it)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    view.showError(msg?:"网络连接失败，请稍候重试")
                }

            })
    }

}
