/*
 * Provides a device identifier and a mini-program ad flow behind a lazy singleton. The constructor
 * picks the id: a generated UUID on Android 10 and later, otherwise the IMEI from DeviceInfo.
 * initAd logs two stat events and creates a JieTuAd with an AdListener. On success the listener
 * either loads the result's image and shares a mini-program card to a chat, or launches the mini
 * program directly, both through the WeChat SDK under this class's app id.
 */
package com.eltetra.duowanenvelope.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import com.selmedex.sdk.category.gaoead.JieTuAd
import com.selmedex.sdk.common.bean.SmallCodeBean
import com.selmedex.sdk.common.listener.GaoEListener
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.util.WxShare
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.core.common.log.Logger
import app.core.main.data.EventLogger
import app.core.main.data.ShareDefaults
import app.core.main.data.StatKeys
import app.image.BitmapCallback
import app.manager.AccountManager as UserManager
import app.storage.DeviceInfo
import app.util.AppUtils as ImageLoader
import java.util.UUID

class XianyuManager {
    private val appId = "YOUR_WX_APP_ID"

    private var imei = ""

    companion object {
        @JvmStatic
        val instance: XianyuManager by lazy {
            XianyuManager()
        }
    }

    init {
        // Q is API 29; from there the id comes from buildDeviceId instead of getImei1.
        imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            buildDeviceId()
        } else {
            DeviceInfo.getImei1(DuowanApp.applicationContext)
        }
    }

    fun getAppId(): String {
        return appId
    }

    /**
     * The prefix's hashCode becomes the UUID's high 64 bits and the serial's hashCode its low 64
     * bits, each a sign-extended Int. For example, a BOARD of length 13 gives the prefix "353".
     */
    @SuppressLint("MissingPermission")
    fun buildDeviceId(): String {
        // Only the BOARD digit goes into the id; the other lengths are evaluated but not used.
        val m_szDevIDShort = "35" + Build.BOARD.length % 10
        Build.BRAND.length % 10
        Build.CPU_ABI.length % 10
        Build.DEVICE.length % 10
        Build.DISPLAY.length % 10
        Build.HOST.length % 10
        Build.ID.length % 10
        Build.MANUFACTURER.length % 10
        Build.MODEL.length % 10
        Build.PRODUCT.length % 10
        Build.TAGS.length % 10
        Build.TYPE.length % 10
        Build.USER.length % 10

        // Build.getSerial can throw, for example a SecurityException without phone-state
        // permission; then the literal "serial" is hashed instead, so the id depends only on the
        // prefix.
        return try {
            // O is API 26, where getSerial replaced the SERIAL field.
            val serial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()
            } else {
                Build.SERIAL
            }
            UUID(m_szDevIDShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (e: Exception) {
            UUID(m_szDevIDShort.hashCode().toLong(), "serial".hashCode().toLong()).toString()
        }
    }

    fun getImei(): String {
        return imei
    }

    /**
     * Each call logs both events and builds a new JieTuAd that is not kept; results reach this
     * class only through AdListener.
     */
    fun initAd(context: Context) {
        EventLogger.logEvent(StatKeys.xianyuEvent)
        EventLogger.logUserEvent(StatKeys.xianyuUserEvent)

        val userInfo = UserManager.instance.getUserInfo()
        JieTuAd(
            context,
            AdListener(this, context),
            ShareDefaults.jieTuAppId,
            userInfo.userId.toString(),
            "mini",
            false
        )
    }

    /**
     * Keeps the manager and context so the nested bitmap callback can later reach the app id and
     * context.
     */
    class AdListener(private val manager: XianyuManager, private val context: Context) :
        GaoEListener {
        override fun onSuccess(resultBean: SmallCodeBean?) {
            if (resultBean != null) {
                val path = resultBean.path
                val type = resultBean.share_goto
                // With share_goto "1" the image at path is loaded and shared, and nothing happens
                // if path is empty. Any other value, including null, launches the mini program.
                if ("1" == type) {
                    if (!TextUtils.isEmpty(path)) {
                        ImageLoader.loadBitmap(context, path, AdListener.ShareBitmapCallback(this, resultBean))
                    }
                } else {
                    val wxApi = WXAPIFactory.createWXAPI(context, manager.getAppId())
                    val launchMiniProgram = WXLaunchMiniProgram.Req()
                    launchMiniProgram.userName = resultBean.userName // 填小程序原始id
                    launchMiniProgram.path = resultBean.path //拉起小程序页面的可带参路径
                    launchMiniProgram.miniprogramType =
                        resultBean.miniProgramType.toInt() // 小程序版本类型
                    wxApi.sendReq(launchMiniProgram)
                }
            }
        }

        /**
         * Errors are only logged; nothing is retried.
         */
        override fun onError(msg: String?) {
            Logger.logError("GaoE onError$msg")
        }

        /**
         * Completes the share once the image has loaded; a null bitmap sends nothing.
         */
        class ShareBitmapCallback(private val adListener: AdListener, private val bean: SmallCodeBean): BitmapCallback {
            override fun onLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    val wxApi =
                        WXAPIFactory.createWXAPI(adListener.context, adListener.manager.getAppId())
                    val wxMiniProgramObject = WXMiniProgramObject()
                    wxMiniProgramObject.webpageUrl =
                        "https://miniprogram.example/"
                    wxMiniProgramObject.miniprogramType =
                        bean.miniProgramType.toInt()
                    wxMiniProgramObject.userName = bean.userName // 小程序原始id

                    wxMiniProgramObject.path = bean.path // 小程序页面路径;

                    val msg = WXMediaMessage(wxMiniProgramObject)
                    msg.title = bean.shareTitle // 小程序消息title
                    msg.description = bean.shareDescription // 小程序消息desc
                    // Scales to 150x150 whatever the aspect ratio, so non-square images are
                    // stretched.
                    val b = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
                    msg.thumbData = WxShare.bitmapToBytes(b, true) // 小程序消息封面图片

                    val req = SendMessageToWX.Req()
                    req.transaction = ""
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    wxApi.sendReq(req)

                    // The loaded bitmap is recycled only after sendReq, when the thumbnail bytes
                    // have already been taken from the scaled copy.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
            }

        }
    }
}
