/*
 * Logs and reports any error, then replaces it with a new empty list so downstream still receives
 * a value.
 */
package app.presenter

import app.manager.StatManager
import app.storage.LogUtils
import io.reactivex.functions.Function

/**
 * @Description: 加载失败，返回空List 避免error回调停止整个消息流
 */
object WeChatTaskErrorMapper : Function<Throwable, ArrayList<Any>> {
    override fun apply(e: Throwable): ArrayList<Any> {
        LogUtils.logWarn("onErrorReturn  getWeChatTaskList  ${e.message}")
        StatManager.getInstance().reportError(e)
        return ArrayList()
    }

}
