package shared.core.app.mvp.presenter

import android.app.Activity
import android.content.Context
import app.api.CpaApi
import app.api.HomeTaskApi
import app.base.PresenterHost
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.offers.proxy.callback.DiyOfferWallClient
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.bean.orion.AsoBean
import com.eltetra.duowanenvelope.bean.orion.AsoDetailBean
import com.eltetra.duowanenvelope.bean.orion.CpaBean
import com.eltetra.duowanenvelope.bean.orion.CpaDetailBean
import com.eltetra.duowanenvelope.bean.response.DwResponse
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import ebz.lsds.qamj.os.df.AppSummaryObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import shared.core.app.mvp.contract.TaskPresenter
import shared.core.app.mvp.contract.TaskView

/**
 * The home task list's data. The home cards are the rows of the task tab's types: 1 the custom rows,
 * 2 the offer wall's append tasks, 3 the CPA tasks (held or begun ones as type 70), 4 the search
 * tasks, 6 the high-value tasks (held ones first); the mini-program (5) and game (7) rows have no
 * source here. A list that fails counts as empty (the list's empty hint shows).
 */
class HomeTaskPresenter(private val view: TaskView) : TaskPresenter {

    init {
        view.presenter = this
    }

    private val api: HomeTaskApi
        get() = ApiFactory.create(HomeTaskApi::class.java)

    private fun <T> Observable<DwResponse<T>>.answer(): Observable<T> =
        compose(NetworkTransformer<T>(view as? PresenterHost, false)).compose(view.bindUntilDestroy<T>())

    private fun <T> Observable<T>.orEmpty(rows: (T) -> List<MultiItemEntity>): Observable<List<MultiItemEntity>> =
        map(rows).onErrorReturn { emptyList() }

    private fun asoRows(): Observable<List<MultiItemEntity>> = api.getAsoList().answer().orEmpty {
        (it.processing ?: emptyList<AsoBean>()) + (it.available ?: emptyList())
    }

    private fun gaoeRows(): Observable<List<MultiItemEntity>> =
        ApiFactory.getGaoeService().getGaoeList(HashMap()).answer().orEmpty {
            ((it.processing ?: emptyList<GaoeBean>()) + (it.available ?: emptyList())).onEach { bean ->
                bean.itemType = TaskType.TYPE_ITEM_GAOE
            }
        }

    private fun cpaRows(): Observable<List<MultiItemEntity>> = api.getCpaList().answer().orEmpty {
        (it.processing ?: emptyList<CpaBean>()).onEach { bean -> bean.itemType = 70 } + (it.available ?: emptyList())
    }

    private fun appendRows(context: Context, page: Int, pageSize: Int): Observable<List<MultiItemEntity>> =
        Observable.fromCallable {
            val list = DiyOfferWallClient.getInstance(context).requestOfferWallAdList(page, pageSize, 6)
            (list?.objects ?: arrayListOf<Any>()).filterIsInstance<AppSummaryObject>()
                .map { SdkTaskBean(it, TaskType.TYPE_ITEM_APPEND) as MultiItemEntity }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn { emptyList() }

    override fun loadHomeTasks(activity: Activity, tabs: List<TaskTabBean>) {
        val sources = ArrayList<Observable<List<MultiItemEntity>>>()
        for (type in tabs.mapNotNull { it.type?.id }.distinct()) {
            when (type) {
                1 -> sources.add(api.getCustomTasks().answer().orEmpty { it })
                2 -> sources.add(appendRows(activity.applicationContext, 1, 10))
                3 -> sources.add(cpaRows())
                4 -> sources.add(asoRows())
                6 -> sources.add(gaoeRows())
            }
        }
        if (sources.isEmpty()) {
            view.showHomeTasks(ArrayList())
            return
        }
        Observable.zip(sources) { lists -> lists.flatMap { it as List<*> }.filterIsInstance<MultiItemEntity>() }
            .subscribe(object : BaseObserver<List<MultiItemEntity>>() {
                override fun onSuccess(data: List<MultiItemEntity>?) {
                    view.showHomeTasks(data?.toMutableList() ?: ArrayList())
                }

                override fun onFailure(code: Int, msg: String?) {
                    view.showEmptyState(msg ?: "")
                }
            })
    }

    override fun loadSdkTasks(page: Int, pageSize: Int) {
        appendRows(view.getApplicationContext(), page, pageSize).subscribe { rows -> view.showPagedTasks(rows, rows.size) }
    }

    override fun loadFansTasks(page: Int, pageSize: Int) {
        Observable.fromCallable {
            val list = DiyOfferWallClient.getInstance(view.getApplicationContext()).requestAddFansAdList(page, pageSize)
            (list?.objects ?: arrayListOf()).map { FansTaskBean(it) as MultiItemEntity }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn { emptyList() }
            .subscribe { rows -> view.showPagedTasks(rows, rows.size) }
    }

    override fun loadAsoTasks() {
        asoRows().subscribe { rows -> view.showTasks(rows) }
    }

    override fun loadCpaTasks(activity: Activity) {
        cpaRows().subscribe { rows -> view.showTaskItems(rows) }
    }

    override fun loadGaoeTasks() {
        gaoeRows().subscribe { rows -> view.showTaskEntities(rows) }
    }

    override fun requestVideoTask() {
        ApiFactory.createDataService().requestReward().answer().subscribe(object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view.showVideoAd()
            }

            override fun onFailure(code: Int, msg: String?) {
                view.showRequestError(code, msg ?: "")
            }
        })
    }

    override fun applyGaoeTask(bean: GaoeBean) {
        ApiFactory.getGaoeService().applyTask(bean.platform, bean.adkey).answer()
            .subscribe(object : BaseObserver<GaoeDetailBean>() {
                override fun onSuccess(data: GaoeDetailBean?) {
                    view.onApplyGaoeTaskSuccess(bean, data)
                }

                override fun onFailure(code: Int, msg: String?) {
                    // 700004: the task is held already; it opens without a detail (as the task tab does).
                    if (code == 700004) {
                        view.onApplyGaoeTaskSuccess(bean, null)
                    } else {
                        view.onApplyGaoeTaskFailed("$code:$msg")
                    }
                }
            })
    }

    override fun applyCpaTask(bean: CpaBean, position: Int) {
        ApiFactory.create(CpaApi::class.java).applyTask(bean.platform, bean.adkey).answer()
            .subscribe(object : BaseObserver<CpaDetailBean>() {
                override fun onSuccess(data: CpaDetailBean?) {
                    view.onApplyCpaTaskSuccess(bean, data)
                }

                override fun onFailure(code: Int, msg: String?) {
                    view.onApplyCpaTaskFailed("$code:$msg")
                }
            })
    }

    override fun applyAsoTask(bean: AsoBean, position: Int) {
        api.applyAso(bean.platform, bean.adkey).answer().subscribe(object : BaseObserver<AsoDetailBean>() {
            override fun onSuccess(data: AsoDetailBean?) {
                if (data == null) {
                    view.onApplyTaskFailed(bean, position, "任务申请失败")
                } else {
                    view.onApplyAsoTaskSuccess(bean, position, data)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                view.onApplyTaskFailed(bean, position, msg ?: "任务申请失败")
            }
        })
    }
}
