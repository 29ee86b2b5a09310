package com.drabevia.sdk.mdsdk

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.drabevia.sdk.mdsdk.common.AdData
import com.drabevia.sdk.mdsdk.model.JsParamsBean
import com.drabevia.sdk.mdsdk.model.TaskGuideBen
import com.drabevia.sdk.mdsdk.shouguan.ShouGuanWebActivity
import com.drabevia.sdk.mdsdk.shouguan.VideoWebview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MdSdkTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetDialogClickGuards() {
        // The SDK dialogs ignore a second show within 800 ms; tests start from a clean clock.
        ui.dialog.MarketDialog.lastClickTime = 0
        ui.dialog.CommonDialog.lastClickTime = 0
        ad.install.task.TipDialog.lastClickTime = 0
        // Both AdManagers are singletons holding the Application of the test that built them.
        ad.install.task.AdManager.instance = null
        AdManager.instance = null
    }

    private fun install(pkg: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    }

    private fun installLaunchable(pkg: String) {
        install(pkg)
        val main = android.content.ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun task(status: Int = 0, appliedSecondsAgo: Long = 0): AdData {
        val json = """{"id":"7","name":"Demo","package_name":"com.demo.app","marketName":"应用宝",
            |"marketPackage":"com.demo.market","marketUrl":"http://market.example/yyb.apk","keyword":"记账","rank":12,"price":"1.50","timeout":1800,
            |"status":$status,"lastapplytime":${System.currentTimeMillis() / 1000 - appliedSecondsAgo},"duration":60}""".trimMargin()
        return com.google.gson.Gson().fromJson(json, AdData::class.java)
    }

    private fun market(data: AdData) = Robolectric.buildActivity(
        MarketDetailActivity::class.java,
        Intent(app, MarketDetailActivity::class.java).putExtra("data", data)
    ).setup().get()

    @Test
    fun marketTaskShowsTheTaskAndCopyingTheKeywordOpensTheSearchHelper() {
        install("com.demo.market")
        val activity = market(task())
        assertEquals("在应用宝搜索记账", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("“记账”", activity.findViewById<TextView>(R.id.tv_keyword).text.toString())
        assertEquals("12", activity.findViewById<TextView>(R.id.tv_rank).text.toString())

        activity.findViewById<Button>(R.id.tv_copy).performClick()

        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("记账", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.searchHelper.dialog.isShowing)
        assertEquals("应用排名大概在第12名", activity.searchHelper.rankView.text.toString())
    }

    @Test
    fun theMarketDownloadedFromTheTaskIsInstalledFromTheFileItWasSavedAs() {
        // On a device the public Download folder lies in the external storage the app's FileProvider
        // shares; Robolectric keeps it apart, and FileProvider keeps the roots of the first test using it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val roots = ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache")
        roots.clear()
        try {
            installsTheSavedFile()
        } finally {
            roots.clear() // the next test's FileProvider reads its own storage
        }
    }

    private fun installsTheSavedFile() {
        install("com.android.providers.downloads")
        val activity = market(task())
        activity.findViewById<Button>(R.id.btn_count).performClick()
        activity.downloadDialog.downloadView.performClick()
        val names = ad.install.task.AdManager.getInstance(app).pendingNames
        untilTrue { names.isNotEmpty() }
        val id = names.keys.single()
        val request = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(id)
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL

        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("应用宝.apk", shadowOf(request).destination.lastPathSegment)
        assertEquals(shadowOf(request).destination.lastPathSegment, install.data!!.lastPathSegment)
    }

    @Test
    fun anAppliedTaskResumesItsCountdownAndExpires() {
        val activity = market(task(status = 1, appliedSecondsAgo = 1795))
        val count = activity.findViewById<Button>(R.id.btn_count)
        assertTrue(count.text.toString(), count.text.toString() in setOf("00:05", "00:04"))
        assertFalse(count.isEnabled)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals("任务已过期", count.text.toString())
        assertFalse(activity.findViewById<Button>(R.id.tv_copy).isEnabled)
    }

    @Test
    fun withoutTheMarketApplyingAndCopyingAskToDownloadTheMarketFirst() {
        val activity = market(task())
        activity.findViewById<Button>(R.id.btn_count).performClick()
        assertTrue(activity.downloadDialog.dialog.isShowing)
        assertEquals("当前设备需要安装“应用宝”后才能继续下载应用\n是否下载应用市场",
            activity.downloadDialog.descView.text.toString())
        assertTrue(activity.searchHelper.dialog == null || !activity.searchHelper.dialog.isShowing)
    }

    @Test
    fun anInstalledTargetIsOpenedFromTheOpenButton() {
        installLaunchable("com.demo.app")
        val activity = market(task())
        activity.findViewById<Button>(R.id.tv_open).performClick()
        assertEquals("com.demo.app", shadowOf(app).nextStartedActivity.component?.packageName)
    }

    private fun guide(text: String, seconds: Int) = TaskGuideBen().apply { taskGuide = text; duration = seconds }

    @Test
    fun browseTaskFollowsTheStepsAndCountsDownFromTheFirstTouch() {
        val params = JsParamsBean().apply {
            url = "https://news.example/start"; adId = "3"; taskId = "9"; price = "0.30"
            s1 = guide("打开页面", 0); s2 = guide("搜索并点击结果", 0); s3 = guide("浏览10秒", 10)
        }
        val activity = Robolectric.buildActivity(JsWebActivity::class.java,
            Intent(app, JsWebActivity::class.java).putExtra("JS_PARAMS", params)).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_js)
        assertEquals("https://news.example/start", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        val prompt = activity.findViewById<TextView>(R.id.tv_prompt)

        client.onPageStarted(web, "https://news.example/start", null)
        assertEquals("打开页面", prompt.text.toString())
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(null, activity.timer)

        client.onPageStarted(web, "https://m.baidu.com/s?wd=x", null)
        assertEquals("S2", params.step)
        assertEquals("搜索并点击结果", prompt.text.toString())

        client.onPageStarted(web, "https://shop.example/item", null)
        assertEquals("S3", params.step)
        assertEquals("浏览10秒", prompt.text.toString())

        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertNotNull(activity.timer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals("任务已完成", prompt.text.toString())
        assertEquals(10, activity.findViewById<ProgressBar>(R.id.progressBar).progress)
    }

    @Test
    fun screenshotPageOpensNewPagesAndClosesOnTheFinishLink() {
        val activity = Robolectric.buildActivity(ScreenShotWebViewActivity::class.java,
            Intent(app, ScreenShotWebViewActivity::class.java).putExtra("webview_url", "https://shot.example/a")
                .putExtra("TITLE", "截图")).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals("https://shot.example/a", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(web, "mdtec://jumpNewPage?title=%E7%AC%AC%E4%BA%8C%E9%A1%B5&pageUrl=https://shot.example/b"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("https://shot.example/b", next.getStringExtra("webview_url"))
        assertEquals("第二页", next.getStringExtra("TITLE"))
        // A title holding a literal percent sign arrives as written.
        assertTrue(client.shouldOverrideUrlLoading(web, "mdtec://jumpNewPage?title=100%25%E5%A5%BD%E7%A4%BC&pageUrl=https://shot.example/c"))
        assertEquals("100%好礼", shadowOf(activity).nextStartedActivity.getStringExtra("TITLE"))

        client.shouldOverrideUrlLoading(web, "mdtec://finishPage")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun videoPageReportsClicksOpensNewPagesAndClosesOnTheFinishLink() {
        val video = Robolectric.buildActivity(VideoWebview::class.java,
            Intent(app, VideoWebview::class.java).putExtra("URL", "https://video.example/v")).setup().get()
        assertEquals("https://video.example/v", shadowOf(video.webView).lastLoadedUrl)
        val client = shadowOf(video.webView).webViewClient
        val sent = { shadowOf(app).broadcastIntents.last() }

        client.shouldOverrideUrlLoading(video.webView, "mdtec://SGTaskReportOnClick?fromClose=1")
        assertEquals("DOWNLOAD_H5", sent().action)
        assertEquals("1", sent().getStringExtra("fromClose"))
        assertFalse(sent().getBooleanExtra("isHaveClick", true))
        client.shouldOverrideUrlLoading(video.webView, "mdtec://SGTaskReportOnClick?fromClose=0")
        assertTrue(sent().getBooleanExtra("isHaveClick", false))

        client.shouldOverrideUrlLoading(video.webView, "mdtec://jumpNewPage?fromClose=0&pagUrl=https%3A%2F%2Fvideo.example%2Fnext")
        assertEquals("jumpNewPage", sent().action)
        val page = Robolectric.buildActivity(ShouGuanWebActivity::class.java,
            shadowOf(video).nextStartedActivity).setup().get()
        assertEquals("https://video.example/next", shadowOf(page.webView).lastLoadedUrl)

        client.shouldOverrideUrlLoading(video.webView, "mdtec://finishVideoPage")
        assertTrue(video.isFinishing)
    }

    @Test
    fun cplPageBuildsItsUrlFromTheSavedIdsAndOpensAnInstalledGame() = withSdkServer {
        initSdk()
        val controller = Robolectric.buildActivity(CplWebViewActivity::class.java, Intent(host, CplWebViewActivity::class.java)).create()
        val web = controller.get().findViewById<WebView>(R.id.webview)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("http://cplh5.adsdk.example/?t=2&cid=md-demo&cuid=u-1&unixt="))
        assertTrue(url.contains("&keycode=") && url.contains("&versionCode=1.3.8.0"))

        controller.start().resume()
        assertEquals("javascript:tellWebRefresh()", shadowOf(web).lastLoadedUrl)
        // An ordinary link on the page is left to the WebView to load.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://cplh5.adsdk.example/game/207"))
        installLaunchable("com.demo.game")
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mdtec://downloadPackage?packageName=com.demo.game&mAdid=207&appUrl=http%3A%2F%2Fx.example%2Fg.apk")
        assertEquals("com.demo.game", shadowOf(app).nextStartedActivity.component?.packageName)
        untilTrue { StubServer.shared().state().mdSdk.adReports("md-demo") == listOf("cplopen com.demo.game 207") }
    }

    @Test
    fun permissionPageAsksForUsageAccessAndClosesWithItsDialog() {
        AdManager.getInstance(host).setAppName("零钱试玩")
        val activity = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("零钱试玩", activity.permissionDialog.describeView.text.toString())
        assertEquals("去开启", activity.permissionDialog.downloadView.text.toString())
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun untilTrue(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(what())
    }

    /** The SDK's hosts on the stub server (StubServer.shared() sets ad.sdk.baseUrl), reset. */
    private fun <T> withSdkServer(block: () -> T): T {
        StubServer.shared().state().reset()
        return block()
    }

    @Test
    fun applyingStartsTheCountdownAndGivingUpCancelsOnTheServer() = withSdkServer {
        install("com.demo.market")
        initSdk()
        val activity = market(task())
        val giveUp = activity.findViewById<TextView>(R.id.tv_giveup)
        giveUp.performClick()
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertFalse("not applied yet: the server refuses the cancel", activity.isFinishing)

        activity.findViewById<Button>(R.id.btn_count).performClick()
        untilTrue { ShadowToast.getTextOfLatestToast() == "任务申请成功" }
        val count = activity.findViewById<Button>(R.id.btn_count)
        assertEquals("30:00", count.text.toString())
        assertFalse(count.isEnabled)
        assertEquals(1, activity.adData.status)

        giveUp.performClick()
        untilTrue { activity.isFinishing }
        assertEquals("任务已取消", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun finishingTheBrowseTaskShowsItsReward() = withSdkServer {
        initSdk()
        val params = JsParamsBean().apply {
            url = "https://m.baidu.com/s"; adId = "5"; taskId = "t-${System.nanoTime()}"; price = "0.30"
            s1 = guide("打开页面", 0); s2 = guide("点击结果", 0); s3 = guide("浏览3秒", 3)
        }
        val activity = Robolectric.buildActivity(JsWebActivity::class.java,
            Intent(app, JsWebActivity::class.java).putExtra("JS_PARAMS", params)).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_js)
        val client = shadowOf(web).webViewClient
        Thread.sleep(500) // the click record reaches the server first
        client.onPageStarted(web, "https://m.baidu.com/s", null)
        client.onPageStarted(web, "https://shop.example/item", null)
        Thread.sleep(500)
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        untilTrue { ShadowDialog.getLatestDialog()?.isShowing == true }
        val award = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_award_coins)
        assertEquals("+0.30", award.text.toString())
    }

    private val host by lazy { Robolectric.buildActivity(android.app.Activity::class.java).setup().get() }
    private val got = mutableListOf<List<AdData>?>()
    private val listener = object : GetAdListListener {
        override fun onLoadAdSuccess(list: MutableList<AdData>?) { got.add(list) }
        override fun onLoadAdFailure() { got.add(null) }
    }

    /** The host's start (README): the app's name, then init for the seed's app (once). */
    private fun initSdk(): AdManager {
        val manager = AdManager.getInstance(host)
        if (!manager.isInitialized) {
            manager.setAppName("零钱试玩")
            manager.init(host, "md-demo", "u-1", "key-1")
            untilTrue { manager.isInitialized }
        }
        return manager
    }

    /** Inits the SDK, then asks the server for a page (of 2 rows) of the task list. */
    private fun listPage(page: Int): List<AdData> {
        val manager = initSdk()
        val before = got.size
        manager.getAdListAsync(host, listener, page, 2)
        untilTrue { got.size > before }
        return got.last()!!
    }

    @Test
    fun initThenTheServersTaskListPagesAndARowOpensItsApp() = withSdkServer {
        assertEquals(listOf("星河阅读", "小象记账"), listPage(1).map { it.name })
        val row = listPage(2).single()
        assertEquals("方块消消乐", row.name)

        install("com.android.providers.downloads")
        installLaunchable("com.fangkuai.xxl")
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        AdManager.getInstance(host).openOrDownLoadApps(host, row, 1)
        assertEquals("com.fangkuai.xxl", shadowOf(app).nextStartedActivity.component?.packageName)
        assertEquals(180, sdk.ad.core.impl.task.TaskHolder.current.duration)
    }

    @Test
    fun aListedMarketTaskAppliedOnItsPageComesBackAppliedWithItsCountdown() = withSdkServer {
        val row = listPage(1).first()
        install("com.tencent.android.qqdownloader")
        val page = market(row)
        assertEquals("在应用宝搜索星河阅读", page.findViewById<TextView>(R.id.title).text.toString())
        page.findViewById<Button>(R.id.btn_count).performClick()
        untilTrue { ShadowToast.getTextOfLatestToast() == "任务申请成功" }

        val again = listPage(1).first()
        assertEquals(1, again.status)
        val count = market(again).findViewById<Button>(R.id.btn_count)
        assertTrue(count.text.toString(), count.text.toString().startsWith("29:5") || count.text.toString() == "30:00")
        assertFalse(count.isEnabled)
    }

    @Test
    fun theAppOfAnAppliedMarketTaskIsReportedAndOpenedWhenInstalled() = withSdkServer {
        val row = listPage(1).first()
        install("com.tencent.android.qqdownloader")
        market(row).findViewById<Button>(R.id.btn_count).performClick()
        untilTrue { ShadowToast.getTextOfLatestToast() == "任务申请成功" }
        assertEquals(row.id, ad.install.task.AdManager.getInstance(app).requestParams[row.package_name])

        installLaunchable(row.package_name)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + row.package_name)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(row.package_name, shadowOf(app).nextStartedActivity.component?.packageName)
    }

    @Test
    fun aRefusedInitLeavesTheListsFailing() = withSdkServer {
        val manager = AdManager.getInstance(host)
        manager.getWakeUpList(host, listener)
        assertEquals(listOf(null), got) // before init: at once

        manager.init(host, "no-such-app", "u-1")
        manager.getAdListAsync(host, listener, 1, 20)
        untilTrue { got.size == 2 }
        assertEquals(null, got[1]) // no token: the server refuses the list
        repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertFalse(manager.isInitialized)
        manager.getCplGameList(host, object : GetCplListListener {
            override fun onLoadAdSuccess(list: MutableList<AdData>?) { got.add(list) }
            override fun onLoadAdFailure() { got.add(null) }
        })
        assertEquals(listOf(null, null, null), got)
    }
}
