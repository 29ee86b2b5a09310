/*
 * Flattens an AsoListBean into one list, with processing entries first and available entries
 * after, and tags each entry with an itemType and a status. It also records a processing entry in
 * the shared TaskManager, so every call changes global state.
 */
package app.presenter

import app.manager.TaskManager
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.aso.AsoListBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.ArrayList

class AsoListMapper : Function<AsoListBean, Observable<ArrayList<AsoBean>>> {
    override fun apply(bean: AsoListBean): Observable<ArrayList<AsoBean>> {
        // Cleared first, so a list with no processing entries leaves asoBean null. With several,
        // the last one wins: two processing and three available give five items, and asoBean holds
        // the second processing entry.
        TaskManager.getInstance().asoBean = null
        val retList = ArrayList<AsoBean>()
        val processing = bean.processing
        if (!processing.isNullOrEmpty()) {
            for (item in bean.processing) {
                item.itemType = 5
                item.status = 0
                retList.add(item)
                TaskManager.getInstance().asoBean = item
            }
        }
        val available = bean.available
        if (!available.isNullOrEmpty()) {
            for (item in bean.available) {
                item.itemType = TaskType.TYPE_ITEM_ASO
                item.status = 100
                retList.add(item)
            }
        }
        return Observable.just(retList)
    }
}
