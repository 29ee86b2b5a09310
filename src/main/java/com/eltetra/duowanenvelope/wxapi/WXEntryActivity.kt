/*
 * Activity that the WeChat SDK opens to deliver results. onCreate hands the launching intent to an
 * IWXAPI, which calls back onReq or onResp on this activity. onResp turns a share or login result
 * code into a toast and then finishes in every case, including a null response or a mini program
 * launch result.
 */
package com.eltetra.duowanenvelope.wxapi

import android.app.Activity
import android.os.Bundle
import app.storage.LogUtils
import app.util.AppUtils
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信通信
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {
        LogUtils.logInfo("正在进行微信分享")
    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null) {
            // 19：小程序启动的回调
            if (baseResp.type == 19) {
                val resp = baseResp as WXLaunchMiniProgram.Resp
            } else {
                val devInfo = ShareSDK.getPlatform(Wechat.NAME).getDevinfo("AppId")
                // isShare is true only when ShareSDK's Wechat platform reports the same AppId
                // string used in onCreate. It selects share wording over login wording for ERR_OK
                // and ERR_USER_CANCEL.
                val isShare = "YOUR_WECHAT_APP_ID" == devInfo
                val result = when (baseResp.errCode) {
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> "权限不足"
                    BaseResp.ErrCode.ERR_OK -> if (isShare) "分享成功" else "登录成功"
                    BaseResp.ErrCode.ERR_UNSUPPORT -> "未支持"
                    BaseResp.ErrCode.ERR_USER_CANCEL -> if (isShare) "分享取消" else "登录取消"
                    else -> "tips:${baseResp.errStr},open id${baseResp.openId},code:${baseResp.errCode}"
                }
                LogUtils.logInfo("微信分享结果:$result")
                AppUtils.showShortToast(result)
            }
        }
        finish()
    }
}
