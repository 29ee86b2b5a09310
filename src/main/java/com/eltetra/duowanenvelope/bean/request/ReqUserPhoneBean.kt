/*
 * Collects device, app and channel identifiers into a request body that subclasses extend. The
 * lateinit fields hold nothing until initReqParams runs, so a subclass must call it before reading
 * or serializing them; FlashLoginBean does this first in its init block. Values come from Build,
 * the app context, DeviceInfo, the channel manager, the stored did preference and
 * DeviceIdProvider.
 */
package com.eltetra.duowanenvelope.bean.request

import android.os.Build
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.eltetra.duowanenvelope.DuowanApp

import app.manager.ChannelManager
import app.manager.DeviceIdProvider
import app.storage.DeviceInfo
import app.util.AppUtils

import unnamed.CommonUtils

open class ReqUserPhoneBean : BaseRequestParams() {

    /**
     * source 渠道
     * imei
     * imsi
     * osv (操作系统版本)
     * brand (手机品牌（手动获取，有可能是厂商名。比如 huawei）)
     * product (商品（手动获取，一般是手机型号）)
     * verify_code 验证码
     * password (md5(imei + product + 盐值))
     * app_pn (包名)
     * app_ver
     * mac
     * android_id (手机id (一般不变))
     * imei2 双卡双待手机第2个imei
     * app_install_id
     */

    lateinit var password: String
    lateinit var version: String
    @SerializedName("verify_code")
    lateinit var verifyCode: String
    lateinit var phone: String
    lateinit var brand: String
    @SerializedName("imei")
    lateinit var imei: String
    @SerializedName("imei2")
    lateinit var imei2: String

    /**
     * An empty value is stored as unKnow, so imsi is never blank once assigned. The empty-string
     * initializer sets the backing field directly and does not pass through this setter.
     */
    var imsi = ""
        set(value) {
            field = if (TextUtils.isEmpty(value)) {
                "unKnow"
            } else {
                value
            }
        }
    @SerializedName("did")
    lateinit var did: String
    @SerializedName("uuid")
    lateinit var uuid: String
    @SerializedName("oaid")
    lateinit var oaid: String

    lateinit var product: String
    lateinit var mac: String
    lateinit var source: String
    var osv = Build.VERSION.SDK_INT
    @SerializedName("app_install_id")
    lateinit var appInstallId: String
    @SerializedName("android_id")
    lateinit var androidId: String
    @SerializedName("app_ver")
    lateinit var appVer: String
    @SerializedName("app_pn")
    lateinit var appPn: String



    /**
     * Fills every field for requests that carry no phone or code, leaving those two empty.
     */
    open fun initReqParams(){
        initReqParams("","")
    }



    /**
     * Assigns all nineteen fields on each call, so calling it again refreshes them from the
     * current device state.
     */
    fun initReqParams(phone: String, verifyCode: String) {
        imei = DeviceInfo.getImei(DuowanApp.appContext)
        imei2 = DeviceInfo.getImeiBySlot(DuowanApp.appContext, 1)
        brand = Build.BRAND
        product = Build.MODEL
        version = "Android " + Build.VERSION.RELEASE
        osv = Build.VERSION.SDK_INT
        appPn = DuowanApp.applicationContext.packageName
        // appVer is a fixed string here and is not read from the installed package.
        appVer = 112.toString()
        imsi = DeviceInfo.getSubscriberIdOrImsi(DuowanApp.applicationContext)
        mac = DeviceInfo.getMacAddress(DuowanApp.appContext)
        androidId = DeviceInfo.getAndroidId(DuowanApp.appContext)
        source = ChannelManager.getInstance().getChannel(DuowanApp.appContext)
        // Depends on imei and product, so both must be assigned above this line.
        password = CommonUtils.md5String(imei + product + "PASSWORD_SALT_PLACEHOLDER")
        appInstallId = DeviceIdProvider.instance.deviceId
        this.phone = phone
        this.verifyCode = verifyCode
        // did stays empty when the key_did preference was never stored.
        did = AppUtils.getStringPref("key_did", "")
        oaid = DuowanApp.oaid
        // uuid and appInstallId both take the same DeviceIdProvider value.
        uuid = DeviceIdProvider.instance.deviceId
    }
}
