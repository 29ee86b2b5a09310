package com.eltetra.duowanenvelope.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.invite.TaskFragment
import app.invite.TaskListFragment
import app.manager.TaskManager
import app.ui.dialog.CommonHintDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.gaoe.GaoeBean
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.selmedex.sdk.WebViewJieTuActivity
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import stubs.server.TaskWall
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A high-value (GaoE) form task done from its row of the task tab's GaoE list. */
@RunWith(RobolectricTestRunner::class)
class GaoeTaskTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var userId = 0
    /** The task screen of the test, closed after it so it stops listening on the event bus. */
    private var screen: org.robolectric.android.controller.ActivityController<GaoeActivity>? = null

    @get:Rule
    val server = StubServerRule()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun forget() {
        screen?.pause()?.stop()?.destroy()
        TaskManager.getInstance().gaoeBean = null
    }

    private fun taken(): TaskWall.Taken? = StubServer.shared().state().tasks.taken(userId, "gaoe", "gaoe-2001")

    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
    }

    /** Logged in, the GaoE tab's row tapped: the task screen the row opens. */
    private fun openFromRow(): GaoeActivity {
        val main = TaskTabTest.startMain()
        userId = StubServer.shared().state().userByPhone("13800138000").id
        val tabs = TaskTabTest.serverTabs(main)
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TaskListFragment>().single { it.taskType == 6 }
        idleUntil { list.taskAdapter.data.any { it is GaoeBean } }
        layout(list.recyclerView)
        list.recyclerView.findViewHolderForAdapterPosition(list.taskAdapter.data.indexOfFirst { it is GaoeBean })!!.itemView.performClick()
        var started: Intent? = null
        // (the main screen asked for permissions first)
        idleUntil { started = shadowOf(main).nextStartedActivity; started?.component != null }
        assertEquals(GaoeActivity::class.java.name, started!!.component!!.className)
        screen = Robolectric.buildActivity(GaoeActivity::class.java, started).setup()
        return screen!!.get()
    }

    /** Picks a screenshot for the first picture slot, as the gallery answers. */
    private fun pickScreenshot(gaoe: GaoeActivity) {
        gaoe.findViewById<LinearLayout>(R.id.llGaoePics).getChildAt(0).performClick()
        val pick = shadowOf(gaoe).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val file = File(app.cacheDir, "shot.jpg")
        ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", file)
        shadowOf(gaoe).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun fill(gaoe: GaoeActivity, vararg values: String) {
        val form = gaoe.findViewById<RecyclerView>(R.id.rvGaoeForm)
        layout(form)
        values.forEachIndexed { i, v -> (form.findViewHolderForAdapterPosition(i)!!.itemView as EditText).setText(v) }
    }

    @Test
    fun aGaoeTaskFromItsRowIsHandedInWithItsScreenshotAndFormAndPaidOnReview() {
        val gaoe = openFromRow()
        assertEquals(TaskWall.ONGOING, taken()!!.status)
        pickScreenshot(gaoe)
        fill(gaoe, "13900000000", "张三")
        gaoe.findViewById<View>(R.id.btnGaoeSubmit).performClick()
        idleUntil { gaoe.isFinishing }
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast())
        val task = taken()!!
        assertEquals(TaskWall.IN_REVIEW, task.status)
        assertEquals(mapOf("phone" to "13900000000", "name" to "张三"), task.form)
        assertEquals(1, task.pictures.size)
        val balance = StubServer.shared().state().user(userId).balanceCents
        StubServer.shared().state().tasks.review(userId, "gaoe", "gaoe-2001", true, "")
        assertEquals(balance + 2000, StubServer.shared().state().user(userId).balanceCents)
    }

    @Test
    fun anEmptyFieldIsRefusedAndGivingUpReleasesTheTask() {
        val gaoe = openFromRow()
        pickScreenshot(gaoe)
        fill(gaoe, "13900000000", "")
        gaoe.findViewById<View>(R.id.btnGaoeSubmit).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast()?.contains("请填写") == true }
        assertEquals("422:请填写申请人姓名", ShadowToast.getTextOfLatestToast())
        assertEquals(TaskWall.ONGOING, taken()!!.status)
        assertTrue(!gaoe.isFinishing)
        gaoe.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        gaoe.supportFragmentManager.fragments.filterIsInstance<CommonHintDialog>().single()
            .requireView().findViewById<View>(R.id.tvNegative).performClick()
        idleUntil { gaoe.isFinishing }
        assertTrue(gaoe.isFinishing)
        assertNull(taken())
    }

    /** The wall the task tab's mini-program row (server row of type 3) opens through JieTuAd. */
    private fun openWall(main: MainActivity): WebViewJieTuActivity {
        TaskTabTest.serverTabs(main)
        val list = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TaskListFragment>().minByOrNull { it.taskType }!!
        idleUntil { list.taskAdapter.data.any { it is TaskConsBean && it.contentType == 3 } }
        layout(list.recyclerView)
        list.recyclerView.findViewHolderForAdapterPosition(list.taskAdapter.data.indexOfFirst { it is TaskConsBean && it.contentType == 3 })!!.itemView.performClick()
        // (opened once the wall's init answered)
        var intent: Intent? = null
        idleUntil { intent = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == WebViewJieTuActivity::class.java.name }; intent != null }
        assertEquals(StubServer.shared().state().userByPhone("13800138000").id.toString(), intent!!.getStringExtra("uid"))
        return Robolectric.buildActivity(WebViewJieTuActivity::class.java, intent).setup().get()
    }

    /** The JieTu wall: the row's init opens a session on the wall's server and the wall at its page, with the session's token cookie; the page's getToken opens a new one; the bridge xnNative copies and offers the browser. */
    @Test
    fun theMiniProgramRowOpensTheJieTuWallAndItsBridge() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val main = TaskTabTest.startMain()
        val wall = openWall(main)
        val token = unnamed.SpUtils.get(wall, "bxb_token", "") as String
        assertTrue(token.isNotEmpty())
        assertEquals(StubServer.shared().baseUrl() + "jietu/wall/", shadowOf(wall.webView).lastLoadedUrl)
        assertEquals("sdk_acce_token=$token", android.webkit.CookieManager.getInstance().getCookie("https://sdk-host.example/"))
        val bridge = shadowOf(wall.webView).getJavascriptInterface("xnNative") as WebViewJieTuActivity.JsBridge
        bridge.getToken()
        idleUntil { shadowOf(wall.webView).lastEvaluatedJavascript?.contains("getAppToken") == true }
        val next = unnamed.SpUtils.get(wall, "bxb_token", "") as String
        assertTrue(next != token)
        assertEquals("javascript:xyApplication.getAppToken(\"$next\")", shadowOf(wall.webView).lastEvaluatedJavascript)
        bridge.copyText("JT888")
        assertEquals("JT888", (app.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).text.toString())
        bridge.getSkipUrl("https://jietu.example/app")
        shadowOf(Looper.getMainLooper()).idle()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.widget.Button>(R.id.btn_pos).performClick()
        assertEquals("https://jietu.example/app", shadowOf(wall).nextStartedActivity.dataString)
    }

    /** First opened without the phone permission, the wall asks for it and loads its page once the user grants it. */
    @Test
    fun theWallLoadsItsPageOnceThePhonePermissionIsGranted() {
        val main = TaskTabTest.startMain()
        val wall = openWall(main)
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), shadowOf(wall).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        wall.onRequestPermissionsResult(100, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        assertEquals(StubServer.shared().baseUrl() + "jietu/wall/", shadowOf(wall.webView).lastLoadedUrl)
    }
}
