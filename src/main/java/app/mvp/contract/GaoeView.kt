/*
 * View for the Gaoe task list and detail, typed with GaoeCallback. List, error and warning calls
 * carry a refresh int with their data. Other calls toggle refresh, signal completion or show a
 * message of one kind.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean

interface GaoeView : LifecycleView<GaoeCallback> {
    fun showGaoeList(refresh: Int, list: List<String>)
    fun showGaoeEmpty()
    fun showGaoeDetail(detail: GaoeDetailBean)
    fun hideGaoeRefresh()
    fun showGaoeRefresh()
    fun onGaoeDone()
    fun showGaoeError(refresh: Int, message: String)
    fun showGaoeWarning(refresh: Int, message: String)
    fun showGaoeToast(message: String)
    fun showGaoeNotice(message: String)
    fun showGaoeFailure(message: String)
    fun showGaoeSuccess(message: String)
}
