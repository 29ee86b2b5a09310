package app.presenter

import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.gaoe.GaoeListBean
import com.eltetra.duowanenvelope.network.ApiException
import java.net.ConnectException

/**
 * Any throwable becomes an empty GaoeListBean, so the list shows empty. Connection failures also
 * show a toast.
 */
object GaoeErrorFallback : l0.a.t.g<Throwable, GaoeListBean> {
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
