/*
 * Turns any stream error into a new empty list so the stream can carry on, showing a short toast
 * only for a ConnectException; every other error, including ApiException, passes without notice.
 */
package app.presenter

import app.util.AppUtils
import com.eltetra.duowanenvelope.network.ApiException
import io.reactivex.functions.Function
import java.net.ConnectException

/**
 * @Description: 加载失败，返回空List 避免error回调停止整个消息流
 */
object ErrorFallbackMapper : Function<Throwable, ArrayList<Any>> {
    override fun apply(t: Throwable): ArrayList<Any> {
        when (t) {
            is ApiException -> {
                when (t.status) {
                    //api limit
                    429 -> {
                    }
                    else -> {
                    }
                }
            }
            is ConnectException -> {
                AppUtils.showShortToast("请求失败，请检查网络连接")
            }
        }
        return ArrayList()
    }
}
