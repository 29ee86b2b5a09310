/*
 * Wraps a callback-based ad list load in an Observable: each subscription starts its own load, and
 * the callback wraps each AdData in a WeChatTaskBean, emits one list and then completes.
 */
package app.presenter

import ad.install.task.AdListCallback
import ad.install.task.AdManager
import android.app.Activity
import app.manager.StatManager
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.tasks.WeChatTaskBean
import com.drabevia.sdk.mdsdk.common.AdData
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class WeChatTaskSource(private val activity: Activity) : ObservableOnSubscribe<List<WeChatTaskBean>> {
    override fun subscribe(emitter: ObservableEmitter<List<WeChatTaskBean>>) {
        // now load ad list
        AdManager.getInstance(activity.applicationContext)
            .loadAdList(activity, WeChatTaskAdCallback(emitter))
    }

    class WeChatTaskAdCallback(private val emitter: ObservableEmitter<List<WeChatTaskBean>>) :
        AdListCallback {
        override fun onLoaded(adDatas: List<AdData>?) {
            // A null result, including the no-data path, still emits an empty list, so each
            // callback emits exactly one list before completing.
            if (null != adDatas) {
                val taskList = ArrayList<WeChatTaskBean>()
                for (data in adDatas) {
                    val task =
                        WeChatTaskBean(data)
                    taskList.add(task)
                }
                emitter.onNext(taskList)
            } else {
                val taskList = ArrayList<WeChatTaskBean>()
                emitter.onNext(taskList)
            }
            emitter.onComplete()
        }

        override fun onNoData() {
            LogUtils.logWarn("loadAllTaskOfWeChat  onLoadAdFailure  ")
            // The failure is recorded with the fixed code -999, and the null path of onLoaded is
            // then reused.
            StatManager.getInstance().trackApiFailure("mdsdk/getWeChatTaskList", -999)
            onLoaded(null)
        }

    }
}
