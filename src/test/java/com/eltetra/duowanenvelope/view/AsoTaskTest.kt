package com.eltetra.duowanenvelope.view

import android.app.usage.UsageStatsManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.invite.TaskFragment
import app.invite.TaskListFragment
import app.manager.TaskManager
import app.manager.TaskTimerManager
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.enums.AsoTaskStatus
import app.ui.dialog.CommonDialog
import app.ui.dialog.CommonHintDialog
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import com.lzf.easyfloat.EasyFloat
import org.robolectric.shadows.ShadowUsageStatsManager
import stubs.server.StubServer
import stubs.server.TaskWall
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import app.ui.dialog.DownloadProgressDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.util.ReflectionHelpers

/** A search (ASO) task done from its row of the task tab's search list. */
@RunWith(RobolectricTestRunner::class)
class AsoTaskTest {
    companion object {
        const val MARKET = "com.market.example"
        const val APP = "com.example.account"
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var userId = 0
    /** The task screen of the test, closed after it so it stops listening on the event bus. */
    private var screen: org.robolectric.android.controller.ActivityController<AsoTaskActivity>? = null
    /** The search tab's list of the main screen. */
    private lateinit var list: TaskListFragment

    @get:Rule
    val server = StubServerRule()

    @After
    fun forget() {
        screen?.pause()?.stop()?.destroy()
        TaskTimerManager.TaskManagerHolder.INSTANCE.stopTimer()
        TaskTimerManager.records.clear()
        TaskManager.getInstance().asoBean = null
        TaskManager.getInstance().asoDetailBean = null
        StubServer.shared().setClock(java.time.Clock.systemDefaultZone())
    }

    private fun install(pkg: String, launcher: Boolean = false) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        if (launcher) {
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /** Usage access given, with [pkg] as the app last used. */
    private fun inFront(pkg: String) {
        val now = System.currentTimeMillis()
        val usage = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
            .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build())
    }

    private fun taken(adkey: String): TaskWall.Taken? = StubServer.shared().state().tasks.taken(userId, "aso", adkey)

    /** Logged in, the search tab's row of [adkey] tapped: the task screen the row opens. */
    private fun openFromRow(adkey: String): AsoTaskActivity {
        val main = TaskTabTest.startMain()
        userId = StubServer.shared().state().userByPhone("13800138000").id
        val tabs = TaskTabTest.serverTabs(main)
        tabs.getTabAt(1)!!.select()
        val lists = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TaskListFragment>()
        list = lists.single { it.taskType == 4 }
        return takeFromList(main, adkey)
    }

    /** Taps the search list's row of [adkey] on [main]: the task screen the row opens. */
    private fun takeFromList(main: MainActivity, adkey: String): AsoTaskActivity {
        shadowOf(app).clearNextStartedActivities()
        idleUntil { list.taskAdapter.data.any { it is AsoBean && it.adkey == adkey } }
        click(list.recyclerView, list.taskAdapter.data.indexOfFirst { it is AsoBean && it.adkey == adkey })
        var started: Intent? = null
        // (the main screen asked for permissions first)
        idleUntil { started = shadowOf(main).nextStartedActivity; started?.component != null }
        assertEquals(AsoTaskActivity::class.java.name, started?.component?.className)
        screen = Robolectric.buildActivity(AsoTaskActivity::class.java, started).setup()
        return screen!!.get()
            .also { shadowOf(app).clearNextStartedActivities() }
    }

    private fun click(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Taps the button of the task screen's step row [row]. */
    private fun step(aso: AsoTaskActivity, row: Int) {
        val list = aso.findViewById<RecyclerView>(R.id.rvSteps)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item_btn_step_act).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aSearchTaskFromItsRowIsAppliedInstalledTriedAndPaid() {
        install(MARKET)
        inFront(MARKET)
        ShadowSettings.setCanDrawOverlays(true)
        val aso = openFromRow("aso-1001")
        assertEquals(TaskWall.ONGOING, taken("aso-1001")!!.status)
        // Step 1: the keyword is copied and the market's search opens; the float window shows the rank.
        step(aso, 0)
        assertEquals("第12名", EasyFloat.getFloatView(APP)!!.findViewById<TextView>(R.id.tvRank).text)
        val market = shadowOf(aso).nextStartedActivity
        assertEquals(MARKET, market.`package`)
        assertEquals("market://search?q=%E8%AE%B0%E8%B4%A6%E6%9C%AC", market.dataString)
        assertEquals("记账本", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // The install is noticed (InstallReceiver) and reported as step 1.
        install(APP, launcher = true)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$APP")))
        idleUntil { taken("aso-1001")!!.step == 1 }
        // Step 2: the app opens and its trial time is counted while it is in front.
        inFront(APP)
        step(aso, 1)
        assertEquals(APP, shadowOf(aso).nextStartedActivity.component!!.packageName)
        idleUntil { taken("aso-1001")!!.step == 2 }
        synchronized(TaskTimerManager::class.java) { TaskTimerManager.records[APP]!!.timeS = 58 }
        idleUntil { TaskTimerManager.records[APP]?.isActive == true }
        assertEquals(3, taken("aso-1001")!!.step)
        assertEquals(TaskWall.PENDING, taken("aso-1001")!!.status)
        // Step 3: the reward.
        val balance = StubServer.shared().state().user(userId).balanceCents
        step(aso, 2)
        idleUntil { aso.isFinishing }
        assertEquals(TaskWall.REWARDED, taken("aso-1001")!!.status)
        assertEquals("领奖成功", ShadowToast.getTextOfLatestToast())
        assertEquals(balance + 150, StubServer.shared().state().user(userId).balanceCents)
    }

    @Test
    fun aSearchTaskOpenedPastItsDeadlineIsTimedOutAndItsStepsBlocked() {
        install(MARKET)
        inFront(MARKET)
        ShadowSettings.setCanDrawOverlays(true)
        // The server's clock runs an hour behind the phone's: the task's 30 minutes are over when its screen opens.
        StubServer.shared().setClock(java.time.Clock.offset(java.time.Clock.systemDefaultZone(), java.time.Duration.ofHours(-1)))
        val aso = openFromRow("aso-1001")
        idleUntil { TaskManager.getInstance().asoDetailBean != null }
        assertEquals("已超时,请重新申请任务", aso.findViewById<TextView>(R.id.tvTaskTimeRemaining).text.toString())
        step(aso, 0)
        assertEquals("任务超时", aso.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().title)
        assertNull(shadowOf(aso).nextStartedActivity)
    }

    @Test
    fun givingUpReleasesTheTask() {
        val aso = openFromRow("aso-1001")
        idleUntil { list.taskAdapter.data.any { it is AsoBean && it.adkey == "aso-1001" && it.status == AsoTaskStatus.ONGOING } }
        aso.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = aso.supportFragmentManager.fragments.filterIsInstance<CommonHintDialog>().single()
        dialog.requireView().findViewById<View>(R.id.tvNegative).performClick()
        idleUntil { aso.isFinishing }
        assertTrue(aso.isFinishing)
        assertNull(taken("aso-1001"))
        // The search list shows the task as open to all again.
        idleUntil { list.taskAdapter.data.any { it is AsoBean && it.adkey == "aso-1001" && it.status == AsoTaskStatus.ENABLE } }
        assertTrue(list.taskAdapter.data.none { it is AsoBean && it.status == AsoTaskStatus.ONGOING })
    }

    /** The task tab's search list reloads after a reward, so the next search task is taken (and given up on back). */
    @Test
    fun afterARewardTheNextSearchTaskIsTakenAndGivenUp() {
        install(MARKET)
        install(APP, launcher = true)
        inFront(MARKET)
        ShadowSettings.setCanDrawOverlays(true)
        val first = openFromRow("aso-1001")
        step(first, 1)
        inFront(APP)
        idleUntil { taken("aso-1001")!!.step == 2 }
        synchronized(TaskTimerManager::class.java) { TaskTimerManager.records[APP]!!.timeS = 58 }
        idleUntil { taken("aso-1001")!!.step == 3 }
        step(first, 2)
        idleUntil { first.isFinishing }
        assertEquals(TaskWall.REWARDED, taken("aso-1001")!!.status)
        screen!!.pause().stop().destroy()
        screen = null
        // Back on the list, which reloaded without the rewarded task.
        idleUntil { list.taskAdapter.data.none { it is AsoBean && it.adkey == "aso-1001" } }
        val second = takeFromList(list.requireActivity() as MainActivity, "aso-1002")
        assertEquals(TaskWall.ONGOING, taken("aso-1002")!!.status)
        second.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        second.supportFragmentManager.fragments.filterIsInstance<CommonHintDialog>().single()
            .requireView().findViewById<View>(R.id.tvNegative).performClick()
        idleUntil { second.isFinishing }
        assertNull(taken("aso-1002"))
    }

    /** The install broadcast reaches the receiver the app registers, which reports step 1. */
    @Test
    fun theInstallBroadcastReportsStepOne() {
        openFromRow("aso-1001")
        idleUntil { TaskManager.getInstance().asoDetailBean != null }
        install(APP, launcher = true)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$APP")))
        idleUntil { taken("aso-1001")!!.step == 1 }
        assertEquals(1, taken("aso-1001")!!.step)
    }

    @Test
    fun trialTimeCountsOnlyWithTheAppInFrontAndTheRewardIsPaidOnce() {
        install(MARKET)
        install(APP, launcher = true)
        inFront(MARKET)
        ShadowSettings.setCanDrawOverlays(true)
        val aso = openFromRow("aso-1001")
        step(aso, 1)
        Thread.sleep(1500)
        assertEquals(0L, TaskTimerManager.records[APP]!!.timeS)
        // Before the trial time the reward step asks to go on trying, and nothing is claimed.
        step(aso, 2)
        val hint = aso.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single()
        assertEquals("未达到要求的试玩时长，请继续打开App试玩", hint.message)
        hint.dismiss()
        inFront(APP)
        idleUntil { taken("aso-1001")!!.step == 2 }
        assertEquals(TaskWall.ONGOING, taken("aso-1001")!!.status)
        synchronized(TaskTimerManager::class.java) { TaskTimerManager.records[APP]!!.timeS = 58 }
        idleUntil { taken("aso-1001")!!.step == 3 }
        val balance = StubServer.shared().state().user(userId).balanceCents
        step(aso, 2)
        idleUntil { aso.isFinishing }
        // A second claim is refused and pays nothing.
        aso.presenter.cancelAudit("orion", "aso-1001")
        idleUntil { ShadowToast.getTextOfLatestToast() == "4310:奖励已领取" }
        assertEquals("4310:奖励已领取", ShadowToast.getTextOfLatestToast())
        assertEquals(balance + 150, StubServer.shared().state().user(userId).balanceCents)
    }

    /** The system's download store, as far as the app reads it: the file of a finished download. */
    class SystemDownloads : ContentProvider() {
        companion object { lateinit var file: java.io.File }
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(file.path)) }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Step 1 with the market missing: the hint's button (下载应用市场并打开) is tapped. */
    private fun tapDownloadMarket(aso: AsoTaskActivity) {
        step(aso, 0)
        val hint = aso.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last()
        assertEquals("缺少应用市场", hint.title)
        hint.requireView().findViewById<View>(R.id.btnOk).performClick()
    }

    /** The task screen whose market download was started, and that download (running). */
    private fun downloadMarket(): Pair<AsoTaskActivity, DownloadManager.Request> {
        ReflectionHelpers.setStaticField(ShadowDownloadManager::class.java, "queueCounter", 0L) // the system counts from 1
        inFront(MARKET)
        ShadowSettings.setCanDrawOverlays(true)
        val aso = openFromRow("aso-1001")
        tapDownloadMarket(aso)
        val request = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(1)
        shadowOf(request).apply { status = DownloadManager.STATUS_RUNNING }
        return aso to request
    }

    /** The market missing, its APK is downloaded with progress shown and installed when done. */
    @Test
    fun aMissingMarketIsDownloadedAndThenInstalled() {
        val (aso, request) = downloadMarket()
        assertEquals(StubServer.shared().baseUrl() + "files/market.apk", shadowOf(request).uri.toString())
        assertEquals("记账本", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        idleUntil { aso.supportFragmentManager.fragments.any { it is DownloadProgressDialog } }
        val progress = aso.supportFragmentManager.fragments.filterIsInstance<DownloadProgressDialog>().single()
        // (Robolectric's download cursor reads the sizes as 0, so the dialog shows 0% while running.)
        idleUntil { progress.view?.findViewById<TextView>(R.id.tvProgress)?.text == "0%" }
        assertTrue(progress.isAdded)
        // The system fetches the file and reports it done: the dialog closes, the receiver asks to install it.
        SystemDownloads.file = java.io.File(app.filesDir, "market.apk").apply { writeBytes(java.net.URL(shadowOf(request).uri.toString()).readBytes()) }
        Robolectric.setupContentProvider(SystemDownloads::class.java, "downloads")
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        idleUntil { !progress.isAdded }
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(app.getSystemService(DownloadManager::class.java).getUriForDownloadedFile(1), install.data)
        assertEquals("placeholder for market.apk", SystemDownloads.file.readText())
    }

    @Test
    fun aRunningMarketDownloadIsNotStartedAgainButAFailedOneIs() {
        val (aso, request) = downloadMarket()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        ShadowToast.reset()
        tapDownloadMarket(aso)
        assertEquals(1, downloads.requestCount)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getLatestToast()) // no 下载失败 while it runs
        shadowOf(request).status = DownloadManager.STATUS_FAILED
        tapDownloadMarket(aso)
        assertEquals(2, downloads.requestCount)
        assertEquals(shadowOf(request).uri, shadowOf(downloads.getRequest(2)).uri)
    }
}
