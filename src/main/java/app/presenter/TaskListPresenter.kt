/*
 * Loads task lists from ASO and Gaoe services, offer-wall and ad-list SDK clients, fans ads, a
 * WeChat ad loader, custom-task config and game tasks, and hands them to TaskView, assigning
 * itemType values along the way. Single loaders push one list each, while loadAllTabs zips eight
 * sources, each defaulting to an empty value, into one ordered, capped list for showTaskEntries.
 * The ASO and Gaoe loaders record the in-progress entry in TaskManager. onAsoSelected and
 * onGaoeSelected read that entry to cancel a different held task before applying, so the held
 * entry is only known after a list load.
 */
package app.presenter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.aso.AsoDetailBean
import com.eltetra.duowanenvelope.bean.aso.AsoListBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeDetailBean
import com.eltetra.duowanenvelope.bean.gaoe.GaoeListBean
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.eltetra.duowanenvelope.bean.tasks.TaskType
import com.eltetra.duowanenvelope.bean.tasks.WeChatTaskBean
import com.drabevia.sdk.mdsdk.common.AdData
import ad.install.task.AdListCallback
import ad.install.task.AdManager as AdListLoader
import app.mvp.contract.MainCallback
import app.mvp.contract.TaskView
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.manager.AccountManager
import app.manager.AdManager
import app.manager.DeviceIdProvider
import app.manager.StatManager
import app.manager.TaskManager
import app.storage.DeviceInfo
import app.storage.LogUtils
import ebz.lsds.qamj.os.df.AddFansAdList
import ebz.lsds.qamj.os.df.AppSummaryObject
import ebz.lsds.qamj.os.df.AppSummaryObjectList
import ebz.lsds.qamj.os.df.ErrorCodeException
import app.offers.proxy.callback.DiyOfferWallClient
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function8
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

/**
 * Presenter behind the task list screen. It binds itself to the view first, then reads the IMEI
 * values and model name that the game-task request in loadAllTabs sends when no cached game items
 * exist.
 */
class TaskListPresenter(var view: TaskView) : MainCallback {
    /**
     * Cap applied in loadAllTabs to the top SDK list, the ready ASO list, the WeChat list and the
     * ready Gaoe list, each kept to at most 10 entries.
     */
    val maxItems = 10
    /**
     * Running count of fans tasks loaded across pages of loadFansAndSdkTasks. It goes back to 0 whenever
     * a page with offset <= 1 is merged.
     */
    var fansCount: Int = 0
    var imei = ""
    var imei2 = ""
    var mobileModel: String = ""
    val context: Context
        get() = view.getApplicationContext()

    init {
        view.presenter = this
        // These values are read once at construction and kept, so every later loadAllTabs request
        // sends the same stored values.
        imei = DeviceInfo.getImei(view.getApplicationContext())
        imei2 = DeviceInfo.getImei2(view.getApplicationContext())
        val androidId = DeviceInfo.getAndroidId(view.getApplicationContext())
        mobileModel = Build.MODEL
        val deviceBrand = Build.BRAND
        val sysVersion = Build.VERSION.RELEASE
        val oaid = DeviceIdProvider.getInstance().oaid
    }

    /**
     * Requests a video reward; AdManager.rewardLoading acts as a shared guard so a second call
     * while one is outstanding does nothing.
     */
    override fun requestVideoReward() {
        if (AdManager.rewardLoading) {
            return
        }
        // Set before the request starts, so a repeated tap during the network call hits the early
        // return above.
        AdManager.rewardLoading = true
        ApiFactory.getConfigService().requestReward().compose<Any>(NetworkTransformer(view,true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        view.hideTaskLoading()
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        // This method clears the flag only here on failure; onSuccess leaves it
                        // set, so after a success this method keeps returning early until
                        // something else clears it.
                        AdManager.rewardLoading = false
                        view.showTaskResult(errCode, "$errMsg")
                    }
                })
    }

    /**
     * Builds the ASO list in a fixed order: processing, available, the shared sharedConsTask,
     * pending, then reviewing. Each group gets its own itemType and status so the view can tell
     * them apart.
     */
    override fun loadAsoTasks() {
        // Without a refresh token no request is made, and the list holds only sharedConsTask, or
        // nothing when it is null.
        if (!AccountManager.getInstance().hasRefreshToken()) {
            val taskItems = ArrayList<MultiItemEntity>()
            if (sharedConsTask != null) {
                taskItems.add(sharedConsTask!!)
            }
            view.updateTasks(taskItems)
            return
        }

        ApiFactory.getAsoService().getAsoList().compose<Any>(NetworkTransformer(view,false))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        val body = result as AsoListBean?
                        TaskManager.getInstance().asoBean = null
                        // asoBean was cleared just above, so it stays null when nothing is
                        // processing; with several processing entries the last one in the loop is
                        // what remains held.
                        if (body != null) {
                            val list = ArrayList<MultiItemEntity>()
                            if (body.processing != null && !body.processing!!.isEmpty()) {
                                for (bean in body.processing!!) {
                                    // itemType 5 is what loadAllTabs checks to put processing ASO
                                    // entries in uncapped; status 0 marks them apart from
                                    // available (100), pending (200) and reviewing (90).
                                    bean.itemType = 5
                                    bean.status = 0
                                    list.add(bean)
                                    TaskManager.getInstance().asoBean = bean
                                }
                            }
                            if (body.available != null && !body.available!!.isEmpty()) {
                                for (bean in body.available!!) {
                                    bean.itemType = TaskType.TYPE_ITEM_ASO
                                    bean.status = 100
                                    list.add(bean)
                                }
                            }
                            // sharedConsTask is placed after the available entries and before
                            // pending ones, so it appears in the middle of the list rather than at
                            // either end.
                            if (sharedConsTask != null) {
                                list.add(sharedConsTask!!)
                            }
                            if (body.pending != null && !body.pending!!.isEmpty()) {
                                for (bean in body.pending!!) {
                                    bean.itemType = 95
                                    bean.status = 200
                                    list.add(bean)
                                }
                            }
                            if (body.reviewing != null && !body.reviewing!!.isEmpty()) {
                                for (bean in body.reviewing!!) {
                                    bean.itemType = 90
                                    bean.status = 90
                                    list.add(bean)
                                }
                            }
                            // A null body still clears the view by sending an empty list rather
                            // than leaving old entries.
                            view.updateTasks(list)
                        } else {
                            view.updateTasks(ArrayList())
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        view.showTaskError("$errCode:$errMsg")
                    }
                })
    }

    /**
     * Same shape as loadAsoTasks for Gaoe tasks, without sharedConsTask. GaoeErrorFallback turns any
     * error into an empty GaoeListBean, so an error then shows as an empty list.
     */
    override fun loadGaoeTasks() {
        // Unlike loadAsoTasks, no shared task is shown without a token; the view just gets an
        // empty list through showTasks.
        if (!AccountManager.getInstance().hasRefreshToken()) {
            view.showTasks(ArrayList())
            return
        }
        // The request is sent with an empty parameter map.
        val map = HashMap<String, Any>()
        ApiFactory.getGaoeService().getGaoeList(map).compose<Any>(NetworkTransformer(view,false))
                .onErrorReturn(GaoeErrorFallback)
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(result: Any?) {
                        val body = result as GaoeListBean?
                        TaskManager.getInstance().gaoeBean = null
                        // gaoeBean was cleared just above; it ends as the last processing entry,
                        // or null if there is none, and onGaoeSelected reads it.
                        if (body != null) {
                            val list = ArrayList<MultiItemEntity>()
                            if (body.processing != null && !body.processing!!.isEmpty()) {
                                for (bean in body.processing!!) {
                                    // itemType 6 is what loadAllTabs matches to add processing
                                    // Gaoe entries ahead of the capped ready ones; pending get 96
                                    // and reviewing 91.
                                    bean.itemType = 6
                                    bean.status = 0
                                    list.add(bean)
                                    TaskManager.getInstance().gaoeBean = bean
                                }
                            }
                            if (body.available != null && !body.available!!.isEmpty()) {
                                for (bean in body.available!!) {
                                    bean.itemType = TaskType.TYPE_ITEM_GAOE
                                    bean.status = 100
                                    list.add(bean)
                                }
                            }
                            if (body.pending != null && !body.pending!!.isEmpty()) {
                                for (bean in body.pending!!) {
                                    bean.itemType = 96
                                    bean.status = 200
                                    list.add(bean)
                                }
                            }
                            if (body.reviewing != null && !body.reviewing!!.isEmpty()) {
                                for (bean in body.reviewing!!) {
                                    bean.itemType = 91
                                    bean.status = 90
                                    list.add(bean)
                                }
                            }
                            view.showTasks(list)
                        } else {
                            view.showTasks(ArrayList())
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        view.showTaskError("$errCode:$errMsg")
                    }
                })
    }

    /**
     * Fetches one offer-wall page on the io thread and shows each entry as an append-type
     * SdkTaskBean. Fetch errors and null results both become an empty list, so the subscriber sees
     * an empty page instead of an error from the fetch.
     */
    override fun loadOfferWallPage(pageIndex: Int, pageSize: Int) {
        Observable.create(ObservableOnSubscribe<AppSummaryObjectList> { emitter ->
            try {
                // A null result from the client is replaced by an empty list so the map step and
                // the subscriber never receive null.
                var adList = DiyOfferWallClient.getInstance(view.getApplicationContext()).requestOfferWallAdList(6, pageIndex, pageSize)
                if (adList == null) {
                    adList = AppSummaryObjectList()
                }
                emitter.onNext(adList)
                emitter.onComplete()
            } catch (e: Exception) {
                // An ErrorCodeException keeps its own code; any other exception is tracked as
                // -999. For example, an IOException is reported with -999.
                val errCode = if (e is ErrorCodeException) e.errCode else -999
                StatManager.getInstance().trackApiFailure("YmSDK/getOfferWallAdList/REQUEST_EXTRA_TASK", errCode)

                LogUtils.logWarn("Exception  loadSdkAppendTaskList "+e.message)
                // Emitting an empty list and completing, instead of calling onError, routes a
                // failed fetch to the empty-page branch of onSuccess.
                val end = AppSummaryObjectList()
                emitter.onNext(end)
                emitter.onComplete()
            }
        }).map(SdkListCacheWriter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(object : BaseObserver<AppSummaryObjectList>() {
                    override fun onSuccess(result: AppSummaryObjectList?) {
                        if (result != null && !result.isEmpty()) {
                            val dataList = ArrayList<MultiItemEntity>()
                            val length = result.size()
                            // Every entry is wrapped without filtering on adTaskStatus, unlike
                            // mergeFansAndSdkPage and the top SDK list in loadAllTabs.
                            for (i in 0 until length) {
                                val taskItem = result.get(i)
                                dataList.add(SdkTaskBean(taskItem, TaskType.TYPE_ITEM_APPEND))
                            }
                            // The second argument is the number of entries on this page; an empty
                            // page passes 0, and the view gets that count along with the list.
                            view.showTasksAt(dataList, result.size())
                        } else {
                            view.showTasksAt(ArrayList(), 0)
                            LogUtils.logInfo("YoumiSdk 任务列表", "当前没有广告哦~ 晚点再来吧")
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        LogUtils.logWarn("onFailure  Append $errCode $errMsg")
                        view.showTaskError("$errCode:$errMsg")
                    }
                })
    }


    /**
     * Loads one page of fans tasks and SDK tasks together and shows them as one list, fans first.
     * offset is the page number and size the page length; fans are fetched only while the count so
     * far does not pass offset * size.
     */
    override fun loadFansAndSdkTasks(offset: Int, size: Int) {
        //offset 页码，size 每页个数

        var fansSource: Observable<AddFansAdList> = Observable.just(AddFansAdList())
        // Example with size 10: on offset 2, a fansCount of 15 is <= 20, so fans are fetched; a
        // fansCount of 25 is > 20, so the default empty list is used. Offset 1 always fetches.
        if (offset <= 1 || fansCount <= (offset * size)) {
            fansSource = Observable.create(FansAdListFetcher(this, offset, size))
                    .compose(view.bindToLifecycle())
                    .onErrorReturn(FansErrorFallback)
        }

        // The SDK page is requested on every call; errors are replaced through
        // AdErrorFallback.INSTANCE by onErrorReturn, and the result then passes through
        // AdCacheWriter.INSTANCE.
        val sdkSource: Observable<AppSummaryObjectList> = Observable.create(AdListSource<AppSummaryObjectList>(this, offset, size))
                .onErrorReturn(AdErrorFallback.INSTANCE)
                .map(AdCacheWriter.INSTANCE)

        // fansSource and sdkSource below are passed in the order of rawFansList and rawSdkList.
        // mergeFansAndSdkPage also needs offset to decide whether to reset fansCount.
        val zipper = BiFunction<AddFansAdList, AppSummaryObjectList, List<Any>> { rawFansList, rawSdkList ->
            mergeFansAndSdkPage(offset, rawFansList, rawSdkList)
        }
        // zip waits until both sources have emitted and then calls the zipper once with the fans
        // result and the SDK result in that order.
        Observable.zip(fansSource, sdkSource, zipper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(object : BaseObserver<List<Any>>() {

                    override fun onSuccess(result: List<Any>?) {
                        if (result != null && !result.isEmpty()) {
                            // The count passed is the merged size after SDK filtering, not the
                            // requested size, so it can be smaller than size even when more pages
                            // exist.
                            view.showTasksAt(result as List<MultiItemEntity>, result.size)
                        } else {
                            view.showTasksAt(ArrayList(), 0)
                            LogUtils.logInfo("YmSdk 任务列表", "当前没有广告哦~ 晚点再来吧")
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        LogUtils.logWarn("$errCode:$errMsg")
                        view.showTaskError("$errCode:$errMsg")
                    }
                })
    }

    /**
     * Fans entries come first, then SDK entries. fansCount feeds the fetch condition in
     * loadFansAndSdkTasks on the next page.
     */
    private fun mergeFansAndSdkPage(offset: Int, fans: AddFansAdList, sdkResult: AppSummaryObjectList): List<Any> {
        //1、粉丝任务2、sdk任务
        val list = ArrayList<Any>()
        if (!fans.isEmpty()) {
            // Example: offset 1 with 8 fans sets fansCount to 8; offset 2 with 5 fans then makes
            // it 13.
            if (offset <= 1) {
                fansCount = 0
            }
            fansCount += fans.size()
            for (i in 0 until fans.size()) {
                val taskItem = fans.get(i)
                list.add(FansTaskBean(taskItem))
            }
        } else if (offset <= 1) {
            fansCount = 0
        }

        if (!sdkResult.isEmpty()) {
            for (i in 0 until sdkResult.size()) {
                val taskItem: AppSummaryObject = sdkResult.get(i)
                // Only entries with adTaskStatus 1 are kept; others on the page are dropped and
                // are not counted anywhere.
                if (taskItem.adTaskStatus == 1) {
                    list.add(SdkTaskBean(sdkResult.get(i)))
                }
            }
        }
        return list
    }


    /**
     * Loads WeChat ad tasks through the ad-list loader; both callback paths call appendTasks once,
     * so the view always gets a list, possibly empty.
     */
    override fun loadWeChatTasks(activity: Activity) {
        val adCallback = object : AdListCallback {
            override fun onLoaded(ads: List<AdData>?) {
                // A null list from onLoaded is treated the same as no data, but without logging or
                // error reporting.
                if (ads != null) {
                    val data = ArrayList<MultiItemEntity>()
                    for (ad in ads) {
                        data.add(WeChatTaskBean(ad))
                    }
                    view.appendTasks(data)
                } else {
                    view.appendTasks(ArrayList())
                }
            }

            override fun onNoData() {
                LogUtils.logWarn("loadWeChatTask  onLoadAdFailure")
                // The missing list is reported to StatManager as an IllegalArgumentException
                // before the empty list is appended.
                StatManager.getInstance().reportError(IllegalArgumentException("getWeChatTaskList failed"))
                view.appendTasks(ArrayList())
            }
        }
        // AdListLoader is the import alias for ad.install.task.AdManager, not the
        // app.manager.AdManager used for rewardLoading.
        AdListLoader.getInstance(activity.applicationContext).loadAdList(activity, adCallback)
    }

    /**
     * Appends the sign, student and video tasks in that order; loadAllTabs uses it when the config
     * list is empty and when the combined stream fails.
     */
    fun addBuiltinTasks(taskItems: MutableList<MultiItemEntity>) {
        taskItems.add(TaskConsBean.createSignTask())
        taskItems.add(TaskConsBean.createStudentTask())
        taskItems.add(TaskConsBean.createVideoTask())
    }

    /**
     * Combines up to eight task sources into one list for showTaskEntries. Every source starts as
     * a single empty value, and tab ids 2 to 6 replace some of them with real requests, so zip
     * always gets exactly one item from each source.
     */
    override fun loadAllTabs(activity: Activity, tabs: List<TaskTabBean>?) {
        // These defaults keep zip working for tabs that are absent; a source that never emits
        // would hold back the whole zipped result.
        var sourceFans: Observable<AddFansAdList> = Observable.just(AddFansAdList())
        var sourceSdk1: Observable<AppSummaryObjectList> = Observable.just(AppSummaryObjectList())
        var sourceSdk2: Observable<AppSummaryObjectList> = Observable.just(AppSummaryObjectList())
        var sourceAso: Observable<out Any> = Observable.just(ArrayList<AsoBean>())
        var sourceWeChat: Observable<out Any> = Observable.just(ArrayList<WeChatTaskBean>())
        var sourceGaoe: Observable<out Any> = Observable.just(ArrayList<GaoeBean>())

        // The custom-task config is requested on every call regardless of tabs, and errors are
        // replaced through EmptyListOnError so they reach the zipper as an empty value.
        val sourceConfig = ApiFactory.getConfigService().getCustomTasks()
                .compose(NetworkTransformer(view,false))
                .map(TaskListMapper)
                .cast(Any::class.java)
                .onErrorReturn(EmptyListOnError)

        val gameItems: List<GameTaskItem> = TaskManager.getInstance().taskItems
        val gameSource: Observable<out List<*>>
        // Game tasks cached in TaskManager are reused as they are; the network request is made
        // only when that cache is empty.
        if (gameItems.size > 0) {
            gameSource = Observable.just(gameItems)
        } else {
            // The request carries the IMEI values and model name stored at construction,
            // DuowanApp.oaid, and the current SDK level and OS release.
            val map = HashMap<String, Any>()
            map["imei"] = imei
            map["imei2"] = imei2
            map["oaid"] = DuowanApp.oaid
            map["sdk_version"] = "${Build.VERSION.SDK_INT}"
            map["mobile_model"] = mobileModel
            map["sys_ver"] = "${Build.VERSION.RELEASE}"
            gameSource = ApiFactory.getAsoService().getGameTasks(map)
                    .compose(NetworkTransformer(view,false))
                    .map(TaskListMapper2.INSTANCE)
        }
        val sourceGame = gameSource.cast(Any::class.java).onErrorReturn(EmptyListOnError)

        // A null tabs list leaves every tab source at its empty default, so the result holds only
        // config or built-in tasks plus game tasks.
        if (tabs != null) {
            for (it in tabs) {
                // If the same tab id appears twice, the later entry replaces the source built for
                // the earlier one.
                when (it.type.id) {
                    2 -> {
                        sourceSdk2 = Observable.create(OfferWallAdSource(this))
                                .compose(view.bindToLifecycle())
                                .onErrorReturn(AdErrorFallback.INSTANCE)
                                .map(AdCacheWriter.INSTANCE)
                    }
                    3 -> {
                        sourceFans = Observable.create(AddFansAdSource(this))
                                .compose(view.bindToLifecycle())
                                .onErrorReturn(AddFansErrorMapper)

                        // Requests page 1 with maxItems * 2 entries (20); the zipper then keeps at
                        // most 10 of those with adTaskStatus 1.
                        sourceSdk1 = Observable.create(AdListSource<AppSummaryObjectList>(this, 1, maxItems * 2))
                                .compose(view.bindToLifecycle())
                                .onErrorReturn(OfferWallErrorHandler)
                                .map(OfferWallCacheFunc)
                    }
                    4 -> {
                        // Without a refresh token the ASO list request is skipped and an empty
                        // list is used; tab 6 does the same for Gaoe.
                        if (!AccountManager.getInstance().hasRefreshToken()) {
                            sourceAso = Observable.just(ArrayList<Any>())
                        } else {
                            sourceAso = ApiFactory.getAsoService().getAsoList()
                                    .compose(NetworkTransformer(view,false))
                                    .flatMap(AsoListMapper())
                                    .cast(Any::class.java)
                                    .onErrorReturn(ErrorFallbackMapper)
                        }
                    }
                    5 -> {
                        // This subscribeOn is nearest the source, so WeChatTaskSource runs on the
                        // main thread even though the zipped stream later asks for io.
                        sourceWeChat = Observable.create(WeChatTaskSource(activity)).subscribeOn(AndroidSchedulers.mainThread()).
                                compose(view.bindToLifecycle()).cast(Any::class.java).onErrorReturn(WeChatTaskErrorMapper)
                    }
                    6 -> {
                        if (!AccountManager.getInstance().hasRefreshToken()) {
                            sourceGaoe = Observable.just(ArrayList<Any>())
                        } else {
                            val body = HashMap<String, Any>()
                            sourceGaoe = ApiFactory.getGaoeService().getGaoeList(body)
                                    .compose(NetworkTransformer(view,false))
                                    .flatMap(GaoeListMapper())
                                    .cast(Any::class.java)
                                    .onErrorReturn(ErrorFallbackMapper)
                        }
                    }
                }
            }
        }

        // The arguments arrive in the order passed to zip below: ASO, fans, SDK top, SDK append,
        // config, game, WeChat, Gaoe. Reordering either list makes the casts below throw.
        val zipper = Function8<Any, Any, Any, Any, Any, Any, Any, Any, List<MultiItemEntity>> { rawAsoList, rawFansList, rawSdkList1, rawSdkList2, rawBuiltInTasksList, rawGameList, rawWechatList, rawGaoeList ->
            val asoList = rawAsoList as List<*>
            val fansAdList = rawFansList as AddFansAdList
            val sdkList1 = rawSdkList1 as AppSummaryObjectList
            val sdkList2 = rawSdkList2 as AppSummaryObjectList
            val builtInTasksList = rawBuiltInTasksList as List<TaskConsBean>
            val gameList = rawGameList as List<MultiItemEntity>
            val wechatList = rawWechatList as List<MultiItemEntity>
            val gaoeList = rawGaoeList as List<*>

            val sdkAppendList = ArrayList<MultiItemEntity>()
            val sdkTopList = ArrayList<MultiItemEntity>()
            val fansTask = ArrayList<MultiItemEntity>()
            val apiTasks = ArrayList<MultiItemEntity>()
            // An empty config result, including one produced by EmptyListOnError, falls back to
            // the three built-in tasks.
            if (builtInTasksList.isEmpty()) {
                addBuiltinTasks(apiTasks)
            } else {
                for (bean in builtInTasksList) {
                    when (bean.contentType) {
                        1 -> {
                            bean.itemType = 9
                        }
                        2 -> {
                            bean.itemType = 9
                            // The cooldown is multiplied by 1000 and added to the current
                            // millisecond time, so it is treated as seconds; for example, a
                            // cooldown of 30 gives now + 30000.
                            bean.videoLimitTime = System.currentTimeMillis() + bean.videoLimitCooldown * 1000
                        }
                        3 -> {
                            // 转发分享小程序任务
                            bean.itemType = TaskType.TYPE_ITEM_XCX
                        }
                        4 -> {
                            bean.itemType = 9
                        }
                        6 -> {
                            // ASO 应用推广
                            bean.itemType = TaskType.TYPE_ITEM_MC_ASO
                        }
                        else -> {
                            bean.itemType = 9
                        }
                    }
                }
                apiTasks.addAll(builtInTasksList)
            }

            // Final order is config or built-in tasks, SDK append, fans, SDK top, ASO, game,
            // WeChat, then Gaoe; the SDK append entries are added without any cap.
            if (!sdkList2.isEmpty()) {
                val length = sdkList2.size()
                for (i in 0 until length) {
                    sdkAppendList.add(SdkTaskBean(sdkList2[i], TaskType.TYPE_ITEM_APPEND))
                }
                apiTasks.addAll(sdkAppendList)
            }

            if (!fansAdList.isEmpty()) {
                val length = fansAdList.size()
                for (i in 0 until length) {
                    val taskItem = fansAdList.get(i)
                    fansTask.add(FansTaskBean(taskItem))
                }
                apiTasks.addAll(fansTask)
            }

            // The top SDK list keeps only entries with adTaskStatus 1, up to maxItems.
            if (!sdkList1.isEmpty()) {
                val length = sdkList1.size()
                for (i in 0 until length) {
                    val bean = SdkTaskBean(sdkList1[i])
                    val summary: AppSummaryObject = bean.appSummaryObject
                    if (summary.adTaskStatus == 1) {
                        sdkTopList.add(bean)
                    }
                    // The check follows the add, so the loop stops once 10 entries have been kept.
                    // For example, 20 entries where every other one qualifies are all scanned and
                    // yield 10.
                    if (sdkTopList.size == maxItems)
                        break
                }
                apiTasks.addAll(sdkTopList)
            }

            // ASO entries with any itemType other than 5 or TYPE_ITEM_ASO are left out of the
            // combined list.
            if (!asoList.isEmpty()) {
                val readyList = ArrayList<MultiItemEntity>()
                for (i in 0 until asoList.size) {
                    val bean = asoList[i] as AsoBean
                    // itemType 5 is the value loadAsoTasks gives processing entries. Those are added at
                    // once and are never capped. Ready entries wait in readyList for the cap.
                    if (bean.itemType == 5) {
                        apiTasks.add(bean)
                    } else if (bean.itemType == TaskType.TYPE_ITEM_ASO) {
                        readyList.add(bean)
                    }
                }
                // The two branches give the same result; for example, 14 ready entries yield the
                // first 10, and 6 yield all 6.
                val length = Math.min(maxItems, readyList.size)
                if (readyList.size > length) {
                    apiTasks.addAll(readyList.subList(0, length))
                } else {
                    apiTasks.addAll(readyList)
                }
            }

            // Game tasks, cached or fetched, are added whole with no cap.
            apiTasks.addAll(gameList)

            if (!wechatList.isEmpty()) {
                // WeChat entries are capped at the first maxItems, the same way as the ready ASO
                // list.
                val length = Math.min(maxItems, wechatList.size)
                if (wechatList.size > length) {
                    apiTasks.addAll(wechatList.subList(0, length))
                } else {
                    apiTasks.addAll(wechatList)
                }
            }

            // As with ASO, Gaoe entries with any itemType other than 6 or TYPE_ITEM_GAOE are
            // dropped.
            if (!gaoeList.isEmpty()) {
                val readyList = ArrayList<MultiItemEntity>()
                for (i in gaoeList.indices) {
                    val bean = gaoeList[i] as GaoeBean
                    // itemType 6 is the value loadGaoeTasks gives processing Gaoe entries. Those are
                    // added uncapped, ahead of the capped ready ones.
                    if (bean.itemType == 6) {
                        apiTasks.add(bean)
                    } else if (bean.itemType == TaskType.TYPE_ITEM_GAOE) {
                        readyList.add(bean)
                    }
                }
                val length = Math.min(maxItems, readyList.size)
                if (readyList.size > length) {
                    apiTasks.addAll(readyList.subList(0, length))
                } else {
                    apiTasks.addAll(readyList)
                }
            }

            apiTasks
        }
        // zip takes the first item from each source, so the zipper runs once only after all eight
        // have emitted; a source that completes without emitting ends the stream with no list.
        Observable.zip(sourceAso, sourceFans, sourceSdk1, sourceSdk2, sourceConfig, sourceGame, sourceWeChat, sourceGaoe, zipper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(object : BaseObserver<List<*>?>() {

                    override fun onSuccess(t: List<*>?) {
                        if (t != null && !t.isEmpty()) {
                            // Both branches call showTaskEntries, so the view is replaced even
                            // when the combined result is empty.
                            view.showTaskEntries(t as MutableList<MultiItemEntity>)
                        } else {
                            view.showTaskEntries(ArrayList<MultiItemEntity>())
                        }
                    }

                    // On failure the screen still gets the three built-in tasks instead of an
                    // error message.
                    override fun onFailure(errCode: Int, errMsg: String?) {
                        LogUtils.logWarn("loadAllTaskList $errCode:$errMsg")
                        val taskItems: MutableList<MultiItemEntity> = ArrayList()
                        addBuiltinTasks(taskItems)
                        view.showTaskEntries(taskItems)
                    }
                })
    }

    /**
     * Applies for one ASO task and passes the returned detail to the view along with the entry and
     * its list position.
     */
    fun doApplyAso(bean: AsoBean, position: Int) {
        val platform = bean.platform
        val adkey = bean.adkey
        ApiFactory.getAsoService().applyTask(platform, adkey)
                .compose<Any>(NetworkTransformer(view,true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        val body = t as AsoDetailBean?
                        TaskManager.getInstance().asoBean = null
                        // asoBean was cleared just above on any response that reached onSuccess,
                        // so a later selection will not try to cancel the entry held before this
                        // apply.
                        if (body != null) {
                            view.showAsoTask(bean, position, body)
                        } else {
                            // A null body is shown as an error with the fixed code -999.
                            view.showAsoTaskError(bean, position, "-999:任务申请失败")
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        view.showAsoTaskError(bean, position, "任务申请失败：$errCode:$errMsg")
                    }
                })
    }

    /**
     * Applies for one Gaoe task. Unlike doApplyAso, a null detail is passed straight to
     * showGaoeTask, and gaoeBean is not cleared.
     */
    fun doApplyGaoe(bean: GaoeBean) {
        val platform = bean.platform
        val adkey = bean.adkey
        ApiFactory.getGaoeService().applyTask(platform, adkey)
                .compose<Any>(NetworkTransformer(view,true))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        val body = t as GaoeDetailBean?
                        view.showGaoeTask(bean, body)
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        // Error code 700004 is routed to showGaoeTask with a null detail, as if
                        // the apply had returned no body; any other code only shows a warning.
                        if (errCode == 700004) {
                            view.showGaoeTask(bean, null)
                        } else {
                            view.showTaskWarning("$errCode:$errMsg")
                        }
                    }
                })
    }

    /**
     * Records two click statistics, then either applies directly or first cancels a different held
     * ASO task.
     */
    override fun onAsoSelected(bean: AsoBean, position: Int) {
        StatManager.getInstance().trackEvent("aso_task_apply_click")
        StatManager.getInstance().trackDailyEvent("aso_task_apply_click_uv")

        val aso = TaskManager.getInstance().asoBean
        // TextUtils.equals treats two null adkeys as equal, so a held entry and a selected entry
        // that both lack an adkey skip the cancel.
        if (aso != null && !TextUtils.equals(aso.adkey, bean.adkey)) {
            ApiFactory.getAsoService().cancelTask(aso.platform, aso.adkey)
                    .compose<Any>(NetworkTransformer(view,true))
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onSuccess(t: Any?) {
                            // The new apply starts only after the cancel succeeds; for example,
                            // holding "a" and selecting "b" cancels "a" and then applies "b".
                            doApplyAso(bean, position)
                        }

                        override fun onFailure(errCode: Int, errMsg: String?) {
                            // If the cancel fails, the new task is not applied and the held entry
                            // stays in asoBean.
                            view.showAsoTaskError(bean, position, "$errCode:$errMsg")
                        }
                    })
        } else {
            doApplyAso(bean, position)
        }
    }

    /**
     * Same cancel-then-apply order as onAsoSelected for Gaoe tasks, using gaoeBean and without the
     * click statistics; a failed cancel shows a warning and skips the apply.
     */
    override fun onGaoeSelected(bean: GaoeBean) {
        val gaoe = TaskManager.getInstance().gaoeBean
        if (gaoe != null && !TextUtils.equals(gaoe.adkey, bean.adkey)) {
            ApiFactory.getGaoeService().cancelTask(gaoe.platform, gaoe.adkey)
                    .compose<Any>(NetworkTransformer(view,true))
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onSuccess(t: Any?) {
                            doApplyGaoe(bean)
                        }

                        override fun onFailure(errCode: Int, errMsg: String?) {
                            view.showTaskWarning("$errCode:$errMsg")
                        }
                    })
        } else {
            doApplyGaoe(bean)
        }
    }


    companion object {
        /**
         * Shared by every presenter instance. When non-null it is added to the ASO list in loadAsoTasks,
         * and when null it is skipped.
         */
        @JvmField
        var sharedConsTask: TaskConsBean? = null
    }
}
