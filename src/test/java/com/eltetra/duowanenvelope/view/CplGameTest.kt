package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.invite.TaskFragment
import app.invite.TaskListFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The CPL game page opened from the task tab's game row, and the calls its pages make on its JS bridges. */
@RunWith(RobolectricTestRunner::class)
class CplGameTest {
    companion object {
        const val GAME = "com.game.one"

        /**
         * FileDownloader talks to its download service through a binder; Robolectric binds no
         * service by itself, so the service is built here and its binder handed to the bind.
         */
        fun bindDownloadService() {
            val app = RuntimeEnvironment.getApplication()
            val type = FileDownloadService.SeparateProcessService::class.java
            val service = Robolectric.buildService(type).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.onBind(Intent(app, type)))
        }

        /** FileDownloader keeps its connection in a static: the next test's download must bind its own service. */
        fun unbindDownloadService() = com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService()
    }

    @get:Rule
    val server = StubServerRule()

    @After
    fun unbind() = unbindDownloadService()

    private fun page(url: String = "https://www.service.example/game/1"): CplGameWebActivity =
        Robolectric.buildActivity(CplGameWebActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CplGameWebActivity::class.java).putExtra(CplGameWebActivity.KEY_WEB_URL, url))
            .setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** FileDownloader hands its results to the main thread a few milliseconds later: the main clock moves on here. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun installGame() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply { packageName = GAME })
        val main = ComponentName(GAME, "$GAME.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun theGameRowOpensThePageWithItsBridges() {
        val main = TaskTabTest.startMain()
        val recommend = { main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<TaskListFragment>()?.minByOrNull { it.taskType } }
        idleUntil { recommend()?.taskAdapter?.data?.any { it is GameTaskItem } == true }
        val list = recommend()!!
        val row = list.taskAdapter.data.indexOfFirst { it is GameTaskItem }
        val rv: RecyclerView = list.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CplGameWebActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(CplGameWebActivity::class.java, intent).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        // The server's game page, with the four partners' bridges for its script.
        assertEquals("https://www.service.example/game/1", web.lastLoadedUrl)
        assertEquals(listOf(CplGameWebActivity::class.java, CplGameWebActivity.DuoYouInterface::class.java,
            CplGameWebActivity.TaoJin91Interface::class.java, CplGameWebActivity.AiYingLiJsInterface::class.java),
            listOf("android", "dysdk", "partyMethod", "aibianxian").map { web.getJavascriptInterface(it).javaClass })
    }

    @Test
    fun installChecksAnswerInEachPartnersFormAndOpenTheApp() {
        val page = page()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Not installed: 0 / false / 2 (TaoJin91's "not installed"), and nothing opens.
        assertFalse(page.CheckInstall(GAME))
        idle()
        assertEquals("javascript:CheckInstall_Return(0)", web.lastLoadedUrl)
        assertEquals(listOf(0, 0, 2), listOf(page.TMisInstallApp(GAME), page.DuoYouInterface().checkAppInstalled(GAME), page.TaoJin91Interface().isInstall(GAME)))
        assertFalse(page.launchAppByPackageName(GAME))
        page.TMwakeApp(GAME)
        idle()
        assertNull(app.nextStartedActivity)

        installGame()
        assertTrue(page.CheckInstall(GAME))
        idle()
        assertEquals("javascript:CheckInstall_Return(1)", web.lastLoadedUrl)
        assertEquals(listOf(1, 1, 1), listOf(page.TMisInstallApp(GAME), page.DuoYouInterface().checkAppInstalled(GAME), page.TaoJin91Interface().isInstall(GAME)))
        page.AiYingLiJsInterface().ibx_CheckInstall(GAME)
        idle()
        assertEquals("javascript:appInstalled(\"1\")", web.lastEvaluatedJavascript)
        // Every "open" call starts the game's launcher screen.
        page.TMwakeApp(GAME); page.DuoYouInterface().startApp(GAME); page.TaoJin91Interface().openApp(GAME)
        page.AiYingLiJsInterface().ibx_OpenAPP(GAME); page.OpenAPP(GAME); page.AwallOpen(GAME)
        idle()
        repeat(6) { assertEquals(ComponentName(GAME, "$GAME.Main"), app.nextStartedActivity.component) }
        assertTrue(page.launchAppByPackageName(GAME))
        assertEquals(GAME, app.nextStartedActivity.component!!.packageName)
        // Uninstall asks the system for it; a link goes to the browser.
        page.uninstallApplication(GAME)
        idle()
        assertEquals(Intent.ACTION_DELETE, app.nextStartedActivity.action)
        page.openBrowser("https://www.service.example/game/rules")
        idle()
        assertEquals(Uri.parse("https://www.service.example/game/rules"), app.nextStartedActivity.data)
    }

    @Test
    fun downloadsEndInTheInstallAndTellThePage() {
        bindDownloadService()
        val page = page()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val base = StubServer.shared().baseUrl()
        // DuoYou: progress and "done" (state 8) to the page, then the installer.
        page.DuoYouInterface().downloadAndInstall(base + "files/game-duoyou.apk", GAME)
        runUntil { app.peekNextStartedActivity() != null }
        // (A late progress message may follow the "done" one; both report 100 %.)
        assertTrue(web.lastLoadedUrl.matches(Regex("javascript:onProgress\\('${base}files/game-duoyou.apk',[28],100\\)")))
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)

        // Yuwan: the page asks for the download, reads the progress, then asks for the install.
        page.startDownloadTask("{\"downloadUrl\":\"${base}files/game-yuwan.apk\",\"packageName\":\"$GAME\"}", "download")
        runUntil { page.apkSavePath.isNotEmpty() }
        assertEquals(100, page.getDownloadProgress())
        idle()
        assertNull(app.nextStartedActivity)
        page.installApp("{\"packageName\":\"$GAME\"}")
        idle()
        assertEquals("application/vnd.android.package-archive", app.nextStartedActivity.type)
        page.onAppInstall(GAME)
        idle()
        assertEquals("javascript:download_result(\"installed\")", web.lastEvaluatedJavascript)
    }

    @Test
    fun argumentRulesOfTheBridges() {
        val page = page()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val button = page.findViewById<Button>(R.id.btnDownLoad)
        // PCEgg's native button: hidden for showType 0, disabled for buttonType 0; without a URL a tap only warns.
        page.initPceggsData("0", "1", "开始下载", "")
        idle()
        assertEquals(View.GONE, button.visibility)
        page.initPceggsData("1", "0", "开始下载", "")
        idle()
        assertEquals(listOf(View.VISIBLE, false, "开始下载"), listOf(button.visibility, button.isEnabled, button.text.toString()))
        page.initPceggsData("1", "1", "开始下载", "")
        idle()
        button.performClick()
        idle()
        assertEquals("下载连接异常", ShadowToast.getTextOfLatestToast())
        // An empty message shows no toast; an empty download request or an install with nothing downloaded do nothing.
        ShadowToast.reset()
        page.popout("")
        page.startDownloadTask("", "download")
        page.installApp("")
        page.installApp("{\"packageName\":\"$GAME\"}")
        idle()
        assertNull(ShadowToast.getLatestToast())
        assertNull(app.nextStartedActivity)
        page.popout("任务已完成")
        idle()
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast())

        // The image pick asks for storage first; a picked image goes back to the page as a JPEG data URL.
        app.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.AiYingLiJsInterface().ibx_ImagePick()
        idle()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(page.contentResolver).registerInputStream(picked, ByteArrayInputStream(png.toByteArray()))
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("javascript:imagePicked('data:image/jpeg;base64,"))

        // Each partner's "close" leaves the page.
        for (close in listOf<(CplGameWebActivity) -> Unit>({ it.TaoJin91Interface().exit() }, { it.AiYingLiJsInterface().ibx_close() }, { it.closeCurrentUI() })) {
            val p = page()
            close(p)
            idle()
            assertTrue(p.isFinishing)
        }
        // A page with no URL closes at once.
        assertTrue(page("").isFinishing)
    }
}
