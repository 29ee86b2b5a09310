/*
 * Turns any error from the Gaoe list request into an empty GaoeListBean so the stream still emits;
 * a ConnectException also shows a short network-failure toast first.
 */
package app.presenter

import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.gaoe.GaoeListBean
import com.eltetra.duowanenvelope.network.ApiException
import io.reactivex.functions.Function
import java.net.ConnectException

object GaoeErrorFallback : Function<Throwable, GaoeListBean> {
    override fun apply(throwable: Throwable): GaoeListBean {
        if (throwable is ApiException) {
            if (throwable.status != 429) {
                throwable.status
            }
        } else if (throwable is ConnectException) {
            AppUtils.showShortToast("请求失败，请检查网络连接")
        }
        return GaoeListBean()
    }
}
