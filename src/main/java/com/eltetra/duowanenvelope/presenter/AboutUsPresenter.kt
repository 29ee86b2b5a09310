/*
 * Loads the about-us content for its view. The constructor registers itself as the view's
 * presenter, and getAboutUs sends one request using the application context, with the response
 * parsed into AboutUs.
 */
package com.eltetra.duowanenvelope.presenter

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.AboutUs
import com.eltetra.duowanenvelope.contract.AboutUsContract
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener

class AboutUsPresenter(private val view: AboutUsContract.View) : AboutUsContract.Presenter {
    var page: Int = 1
    var perPage: Int = 10
    init {
        this.view.presenter = this
    }
    override fun start() {

    }

    override fun getAboutUs() {
        DwHttpClient(DuowanApp.applicationContext, 15, AboutUs::class.java, object : DwRequestListener<AboutUs> {
            override fun onLoginRequire(api: Int) {

            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                // A null message falls back to a fixed text, so the view still gets a string to
                // show.
                view.getFial(msg ?: "网络连接失败，请稍候重试")
            }

            override fun onSuccessLoadData(api: Int, data: AboutUs?) {
                // A null body reaches neither view callback, so the view gets no notice.
                data?.let { view.getSucces(it) }
            }

        }).request()
    }
}
