/*
 * Maps any Throwable in an RxJava stream to an empty ArrayList, so a failed list request yields an
 * empty list. A ConnectException additionally shows a short toast asking the user to check the
 * network connection.
 */
package app.presenter

import app.util.AppUtils
import com.eltetra.duowanenvelope.network.ApiException
import io.reactivex.functions.Function
import java.net.ConnectException
import java.util.ArrayList

/**
 * 错误时返回一个默认的空List
 */
object ErrorToEmptyListMapper : Function<Throwable, Any> {
    override fun apply(e: Throwable): Any {
        when (e) {
            is ApiException -> {
                if (e.status != 429) {
                    when (e.status) {
                    }
                }
            }
            is ConnectException -> {
                AppUtils.showShortToast("请求失败，请检查网络连接")
            }
        }
        return ArrayList<Any?>()
    }
}
