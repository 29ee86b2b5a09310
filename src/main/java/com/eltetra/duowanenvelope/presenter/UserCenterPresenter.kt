/*
 * Asks the server whether a newer app build exists and passes the answer to the user center view.
 * checkUpdata sends version code 25 and the install channel as request 13, and the listener turns
 * each outcome into a single view call: login required, update available or up to date.
 */
package com.eltetra.duowanenvelope.presenter

import android.text.TextUtils

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.contract.UserCenterContract
import app.manager.ChannelManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener

import org.json.JSONObject

class UserCenterPresenter(private val view: UserCenterContract.View) : UserCenterContract.Presenter {


    init {
        view.presenter = this
    }

    override fun start() {

    }

    override fun checkUpdata() {
        val json = JSONObject()
        json.put("version_code",25)
        json.put("channel",ChannelManager.getInstance().getChannel(DuowanApp.getApplicationContext()))
        DwHttpClient(DuowanApp.getApplicationContext(), 13, json, UpdateInfo::class.java, object :DwRequestListener<UpdateInfo>{
            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            // A failed request is shown as "up to date", so the user sees no error when the check
            // cannot reach the server.
            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                view.latest()
            }

            override fun onSuccessLoadData(api: Int, data: UpdateInfo?) {
                // An update is offered only when data is present, needUpdate is true and url is
                // non-empty; for example, needUpdate true with an empty url still goes to latest.
                if(data != null && data.needUpdate && !TextUtils.isEmpty(data.url)){
                    view.havaUpdata(data)
                }else{
                    view.latest()
                }
            }
        }).request()

    }


}
