/*
 * Handles the main screen's two loads: an update check and the current user's profile. The update
 * check posts a fixed version code and the channel name. It calls haveUpdate only when an update
 * is flagged and has a non-empty URL, and its failures and login-required responses are silent.
 * The profile load writes the response into the UserManager user object, caches it and hands it to
 * the view. On failure it hands over whatever user object UserManager already holds.
 */
package com.eltetra.duowanenvelope.presenter

import android.app.Activity
import android.text.TextUtils
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.response.CurrentUserResponse
import com.eltetra.duowanenvelope.bean.response.UpdateInfo
import com.eltetra.duowanenvelope.contract.MainContract
import com.eltetra.duowanenvelope.manager.ChannelManager
import com.eltetra.duowanenvelope.manager.UserManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil
import org.json.JSONObject

class MainPresenter(private val view: MainContract.View) : MainContract.Presenter {

    init {
        view.setPresenter(this)
    }

    override fun start() {}

    override fun checkVersionUpdate(activity: Activity) {
        var param = JSONObject()
        // The version code is sent as a literal value rather than read from the installed package.
        param.put("version_code",25)
        param.put("channel",ChannelManager.getInstance().getChannel(DuowanApp.applicationContext))

        var request = DwHttpClient(DuowanApp.applicationContext, 13,param,UpdateInfo::class.java,object :DwRequestListener<UpdateInfo>{
            override fun onSuccessLoadData(api: Int, data: UpdateInfo?) {
                if (null == data || !data.needUpdate || TextUtils.isEmpty(data.url)) {
                    return
                }
                view.haveUpdate(data)
            }

            override fun onLoginRequire(api: Int) {
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
            }
        })
        request.request()
    }

    override fun loadCurrentUserInfo() {
        val client = DwHttpClient(view.applicationContext, 3, CurrentUserResponse::class.java, object : DwRequestListener<CurrentUserResponse> {

            override fun onLoginRequire(api: Int) {
                view.onLoginRequire()
            }

            override fun onSuccessLoadData(api: Int, data: CurrentUserResponse?) {
                LogUtil.log("data:" + (data != null))
                // A null body leaves the view with no callback.
                if (null == data) {
                    return
                }
                val userinfo = UserManager.getInstance(view.applicationContext).userInfo
                data.copyToUserInfo(userinfo)
                // cacheUserInfo is called only after copyToUserInfo, so the cached values are the
                // ones the copy wrote.
                UserManager.getInstance(view.applicationContext).cacheUserInfo()
                view.loadSuccese(userinfo)
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                // Fall back to the locally cached user info
                LogUtil.log("status code:${statusCode},msg:${msg}")
                var userinfo = UserManager.getInstance(view.applicationContext).userInfo
                // The view gets loadSuccese here too, so its callbacks do not tell a failed
                // refresh from a successful one.
                view.loadSuccese(userinfo)
            }

        })
        client.request()
    }


}
