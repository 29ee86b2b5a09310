/*
 * Binds itself to a splash screen view and holds the helpers that build a device-based login
 * request. getUserMessage fills a ReqUserPhoneBean with device identifiers, OS and app details,
 * the install channel and an install id, then derives a password from fields it has just set.
 * checkLoginInfo reports whether the required fields came back non-empty. start does nothing.
 */
package com.eltetra.duowanenvelope.presenter

import android.text.TextUtils

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.request.ReqUserPhoneBean
import com.eltetra.duowanenvelope.contract.SplashContract
import com.eltetra.duowanenvelope.manager.ChannelManager
import com.eltetra.duowanenvelope.manager.DeviceManager
import com.eltetra.duowanenvelope.util.MobileInfoUtil
import com.eltetra.duowanenvelope.view.SplashActivity

import net.youmi.android.libs.utils.coder.MD5

class SplashPresenter(private val view: SplashContract.View) : SplashContract.Presenter {


    /**
     * Registers this presenter with the view at construction; the cast requires the view to be a
     * SplashActivity, or construction throws ClassCastException.
     */
    init {
        view.setPresenter(this)
        val activity = view as SplashActivity
    }

    override fun start() {

    }

    /**
     * Fills the login request with device and app information.
     */
    private fun getUserMessage(reqUserPhoneBean: ReqUserPhoneBean) {
        reqUserPhoneBean.imei = MobileInfoUtil.getPhoneImei(DuowanApp.application)
        val MANUFACTURER = android.os.Build.BRAND//手机设备厂商名称
        reqUserPhoneBean.brand = MANUFACTURER
        val MODEL = android.os.Build.MODEL //手机设备型号
        reqUserPhoneBean.product = MODEL
        val os_version = "Android " + android.os.Build.VERSION.RELEASE//系统版本号
        reqUserPhoneBean.version = os_version


        val pn = DuowanApp.getApplicationContext().packageName
        reqUserPhoneBean.appPn = pn
        // The app version sent is the fixed value "25", not a value read from the installed
        // package.
        val app_version = 25.toString()//Apk版本号
        reqUserPhoneBean.appVer = app_version

        reqUserPhoneBean.imsi = MobileInfoUtil.getImsi(DuowanApp.application)
        reqUserPhoneBean.mac = MobileInfoUtil.getMac(DuowanApp.application)

        reqUserPhoneBean.androidId = MobileInfoUtil.getAndroidId(DuowanApp.application)
        reqUserPhoneBean.source = ChannelManager.getInstance().getChannel(DuowanApp.application)
        // The password is an MD5 hash of imei, product and a fixed suffix, so this line must run
        // after imei and product are set above.
        reqUserPhoneBean.password = MD5.md5(reqUserPhoneBean.imei+reqUserPhoneBean.product+ "PASSWORD_SALT_PLACEHOLDER")
        reqUserPhoneBean.appInstallId = DeviceManager.getInstance().getInstallId(DuowanApp.application)
    }

    /**
     * check login info
     * @param reqUserBean
     * @return true->Succeeded in obtaining information,false->Information acquisition failed
     */
    private fun checkLoginInfo(reqUserBean: ReqUserPhoneBean): Boolean {
        // Only eight fields are checked, so an empty imsi, mac, androidId or password still
        // passes; TextUtils.isEmpty treats null and "" alike, so any one missing field makes the
        // result false.
        return !TextUtils.isEmpty(reqUserBean.imei) && !TextUtils.isEmpty(reqUserBean.product) && !TextUtils.isEmpty(reqUserBean.brand) && !TextUtils.isEmpty(reqUserBean.version) && !TextUtils.isEmpty(reqUserBean.appPn) && !TextUtils.isEmpty(reqUserBean.appVer) && !TextUtils.isEmpty(reqUserBean.source) && !TextUtils.isEmpty(reqUserBean.appInstallId)
    }

}
