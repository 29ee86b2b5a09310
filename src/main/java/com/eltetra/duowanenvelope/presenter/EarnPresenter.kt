/*
 * Runs the earn screen's two network loads, share configuration and share link, and turns their
 * results into view callbacks. A login-required response to either request calls toLoginActivity.
 * After the first successful fetch, the share link is kept in AccountManager, so later calls to
 * loadShareLink answer at once without a request.
 */
package com.eltetra.duowanenvelope.presenter

import android.content.Context
import android.util.Log
import com.eltetra.duowanenvelope.bean.response.RspShareConfig
import com.eltetra.duowanenvelope.bean.response.RspShareLink
import com.eltetra.duowanenvelope.contract.EarnContract
import app.manager.AccountManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil

class EarnPresenter(private val view: EarnContract.View) : EarnContract.Presenter {
    init {
        view.presenter = this
    }

    override fun start() {}

    override fun loadShareConfig(context: Context) {

        // Failures here are only logged and a null body is dropped, so in either case the view
        // gets no callback.
        val client = DwHttpClient(context, 5, RspShareConfig::class.java, object : DwRequestListener<RspShareConfig> {

            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onSuccessLoadData(api: Int, data: RspShareConfig?) {
                Log.i("lqsw", "data:" + (data != null))
                if (data != null) {
                    view.onLoadShareConfig(data)
                }
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                Log.e("lqsw", "status code:${statusCode},msg:${msg}")

            }

        })
        client.request()
    }

    override fun loadShareLink(context: Context) {
        // Use the cached share link if there is one
        val shareLink = AccountManager.getInstance().shareLink?.shareLink
        // An empty cached string counts as missing and triggers a fresh request.
        if (shareLink != null && shareLink != "") {
            LogUtil.log("share link is $shareLink")
            view.onLoadShareLink(shareLink)
            return
        }

        DwHttpClient(context, 6, RspShareLink::class.java, object : DwRequestListener<RspShareLink> {

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                LogUtil.log("status code:${statusCode},msg:${msg}")
                view.onLoadShareLinkFailure()
            }

            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onSuccessLoadData(api: Int, data: RspShareLink?) {
                LogUtil.log("data:" + (data != null))
                val link = data?.shareLink
                // A body without a link is reported as a failure and is not cached, so the next
                // call asks the server again.
                if (data == null || link == null) {
                    view.onLoadShareLinkFailure()
                    return
                }
                // The whole response is stored, and the cache check above reads it back through
                // its shareLink property.
                AccountManager.getInstance().shareLink = data
                view.onLoadShareLink(link)

            }
        }).request()
    }
}
