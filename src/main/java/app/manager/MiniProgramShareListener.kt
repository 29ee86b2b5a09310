/*
 * Handles a GaoEListener result by either sharing a WeChat mini program card into a chat or
 * launching the mini program directly. When share_goto is "1" and the path is not empty, the image
 * at path is loaded, scaled into a thumbnail and sent with the bean's title, description, user
 * name and path. Any other share_goto value, null included, opens the mini program instead. Both
 * routes build their WeChat API client from deviceManager.appId.
 */
package app.manager

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.selmedex.sdk.common.bean.SmallCodeBean
import com.selmedex.sdk.common.listener.GaoEListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.image.BitmapCallback
import app.storage.LogUtils
import app.util.AppUtils
import java.io.ByteArrayOutputStream

class MiniProgramShareListener(val deviceManager: DeviceIdProvider,val context: Context) : GaoEListener{
    override fun onError(error: String) {
        LogUtils.logWarn("GaoE onError" + error)
    }

    /**
     * A null bean, an empty path on the share route, or a null bitmap from the image load ends
     * here with nothing sent.
     */
    override fun onSuccess(bean: SmallCodeBean?) {
        if(bean == null) return
        val path = bean.path
        if ("1" == bean.share_goto) {
            if (!TextUtils.isEmpty(path)) {
                AppUtils.loadBitmap(context, path, object : BitmapCallback{
                    override fun onLoaded(bitmap: Bitmap?) {
                        if(bitmap == null) return
                        val iwxapi = WXAPIFactory.createWXAPI(context, deviceManager.appId)
                        // 参数1:小程序的原始id
                        // 参数2: 旧版微信客户端不支持小程序，需要传一个链接用来打开旧版微信 参数3:小程序的版本0--正式版 1--开发版 2--体验版 
                        val miniProgramObject = WXMiniProgramObject()
                        // miniProgramType arrives as text and is parsed to the int type code that
                        // the SDK object takes.
                        miniProgramObject.miniprogramType = Integer.valueOf(bean.miniProgramType)
                        miniProgramObject.webpageUrl = "https://share.example/"
                        // 填小程序id
                        miniProgramObject.userName = bean.userName
                        miniProgramObject.path = bean.path

                        val msg = WXMediaMessage(miniProgramObject)
                        msg.title = bean.shareTitle
                        msg.description = bean.shareDescription
                        //用来设置小程序缩略图
                        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
                        val baos = ByteArrayOutputStream()
                        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        thumbBmp.recycle()
                        val thumbData = baos.toByteArray()
                        try {
                            baos.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        msg.thumbData = thumbData
                        val req = SendMessageToWX.Req()
                        req.transaction = ""
                        req.message = msg
                        // 目前支持会话-[WXSceneSession]、朋友圈、收藏
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        iwxapi.sendReq(req)
                        // The check matters when the bitmap is already 150 by 150:
                        // createScaledBitmap then returns the same object, which
                        // thumbBmp.recycle() has already recycled.
                        if (!bitmap.isRecycled) {
                            bitmap.recycle()
                        }
                    }
                })
            }
        } else {
            // Launches the mini program in WeChat without loading any image.
            val iwxapi = WXAPIFactory.createWXAPI(context, deviceManager.appId)
            val req = WXLaunchMiniProgram.Req()
            req.userName = bean.userName
            req.path = bean.path
            req.miniprogramType = Integer.valueOf(bean.miniProgramType)
            iwxapi.sendReq(req)
        }
    }
}
