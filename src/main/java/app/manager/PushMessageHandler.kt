/*
 * Handles Umeng notification messages: each one is logged with its raw payload and passed to the
 * SDK's default handling. After that, an SdkRefreshEvent is posted on the shared EventBus so
 * subscribers can refresh.
 */
package app.manager

import android.app.Notification
import android.content.Context
import app.event.EventBusHolder
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage

class PushMessageHandler : UmengMessageHandler() {
    override fun getNotification(context: Context?, msg: UMessage?): Notification {
        return super.getNotification(context, msg)
    }

    override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
        LogUtils.logInfo("UmengPush", "dealWithNotificationMessage =${msg.raw.toString()}")
        super.dealWithNotificationMessage(context, msg)
        EventBusHolder.instance.post(SdkRefreshEvent())
    }
}
