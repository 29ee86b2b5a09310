/*
 * Flattens a GaoeListBean into one list for the view. Entries from processing come first, tagged
 * itemType 6 and status 0. Entries from available follow, tagged TaskType.TYPE_ITEM_GAOE and
 * status 100. The tags are set on the input beans themselves. The list is emitted as a single
 * Observable. As a side effect, TaskManager's gaoeBean ends up holding a processing entry, or
 * null.
 */
package app.presenter

import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeListBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import app.manager.TaskManager
import io.reactivex.Observable
import io.reactivex.functions.Function

class GaoeListMapper : Function<GaoeListBean, Observable<ArrayList<GaoeBean>>> {
    override fun apply(gaoeListBean: GaoeListBean): Observable<ArrayList<GaoeBean>> {
        // The bean is cleared first, so a response with no processing entries leaves no stale bean
        // from an earlier call.
        TaskManager.getInstance().gaoeBean = null
        val list = ArrayList<GaoeBean>()
        if (gaoeListBean.processing != null && gaoeListBean.processing.isNotEmpty()) {
            for (gaoeBean in gaoeListBean.processing) {
                gaoeBean.itemType = 6
                gaoeBean.status = 0
                list.add(gaoeBean)
                // This is overwritten on each pass, so with several processing entries only the
                // last one is kept.
                TaskManager.getInstance().gaoeBean = gaoeBean
            }
        }
        if (gaoeListBean.available != null && gaoeListBean.available.isNotEmpty()) {
            for (gaoeBean in gaoeListBean.available) {
                gaoeBean.itemType = TaskType.TYPE_ITEM_GAOE
                gaoeBean.status = 100
                list.add(gaoeBean)
            }
        }
        return Observable.just(list)
    }
}
