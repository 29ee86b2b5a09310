package com.eltetra.activities_lib

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import com.eltetra.commonlib.eventbus.DuowanEvent
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.Subscribe
import shared.common.core.event.MessageEvent
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class JsBridgeScreensTest {

    /** Does the caller's part of the README examples: starts the screen from another activity. */
    private fun <T : Activity> start(type: Class<T>, starter: (Activity) -> Unit): T {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        starter(caller)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Calls a handler as the page's WebViewJavascriptBridge.callHandler does; returns what the page gets back. */
    private fun call(activity: Activity, handler: String, data: String): String? {
        val webView = activity.findViewById<BridgeWebView>(R.id.webView)
        val before = shadowOf(webView).lastEvaluatedJavascript
        (shadowOf(webView).getJavascriptInterface("AndroidBridge") as BridgeWebView.Messenger).send(handler, data, "cb_1")
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        if (js == null || js === before) return null
        val prefix = "WebViewJavascriptBridge._handleResponse(\"cb_1\","
        assertTrue(js, js.startsWith(prefix))
        return JSONObject("{\"v\":" + js.removePrefix(prefix).removeSuffix(")") + "}").getString("v")
    }

    /** The calendar permissions are granted and the device has one calendar (id 3). */
    private fun calendarReady() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        shadowOf(app.contentResolver).setCursor(CalendarContract.Calendars.CONTENT_URI,
            object : BaseCursor() {
                override fun moveToFirst() = true
                override fun getLong(columnIndex: Int) = 3L
                override fun close() {}
            })
    }

    private fun insertedEvents() = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements
        .filter { it.uri == CalendarContract.Events.CONTENT_URI }.map { it.contentValues }

    class VideoRequests {
        val seen = mutableListOf<String>()
        @Subscribe
        fun on(event: MessageEvent) { seen.add(event.what) }
    }

    @Test
    fun jsBridgeLoadsTheUrlAndAnswersThePage() {
        val url = "https://h5.example/treasure.html"
        val activity = start(JsBridgeActivity::class.java) { JsBridgeActivity.start(it, url) }
        val webView = activity.findViewById<BridgeWebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)

        assertEquals("{\"a\":\"1\"}", call(activity, "H-9-0", "{}"))

        call(activity, "H-0-1", "{\"data\":{\"url\":\"https://www.example.com/\"}}")
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://www.example.com/", browse.dataString)

        val requests = VideoRequests().also { DuowanEvent.eventBus.register(it) }
        call(activity, "H-4-10", "{}")
        DuowanEvent.eventBus.unregister(requests)
        assertEquals(listOf("PlayTreasureVideoEvent"), requests.seen)
        val before = shadowOf(webView).lastEvaluatedJavascript
        DuowanEvent.eventBus.post(MessageEvent("PlayTreasureVideoResultEvent", 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(webView).lastEvaluatedJavascript !== before)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains(JSONObject.quote("{\"c\":1}")))

        call(activity, "H-9-2", "{}")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyUrlIsRefused() {
        val activity = start(JsBridgeActivity::class.java) { JsBridgeActivity.start(it, "") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("打开失败，链接为空", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity.findViewById<BridgeWebView>(R.id.webView)).lastLoadedUrl)
        // Nothing was registered, so the page's calls go unanswered.
        assertNull(call(activity, "H-9-0", "{}"))
    }

    @Test
    fun theCalendarReminderTakesItsTimeTitleAndContent() {
        calendarReady()
        val activity = start(JsBridgeActivity::class.java) { JsBridgeActivity.start(it, "https://h5.example/") }
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2030-01-02 08:30:00")!!.time

        assertEquals("{\"c\":0,\"d\":true}",
            call(activity, "H-9-1", "{\"a\":{\"t\":\"2030-01-02 08:30:00\",\"b\":\"开宝箱\",\"c\":\"记得回来\"}}"))
        val event = insertedEvents().single()
        assertEquals(3L, event.getAsLong(CalendarContract.Events.CALENDAR_ID))
        assertEquals(at, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals("开宝箱", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals("记得回来", event.getAsString(CalendarContract.Events.DESCRIPTION))

        // A time that does not parse and a call without the reminder are refused; nothing more is written.
        assertEquals("{\"c\":0,\"d\":false}", call(activity, "H-9-1", "{\"a\":{\"t\":\"明天\",\"b\":\"x\",\"c\":\"y\"}}"))
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast())
        assertEquals("{\"c\":0,\"d\":false}", call(activity, "H-9-1", "{}"))
        assertEquals(1, insertedEvents().size)
    }

    @Test
    fun jsTestShowsItsAssetPageAndAnswersItsCalls() {
        calendarReady()
        val activity = start(JsTestActivity::class.java) { JsTestActivity.start(it) }
        assertEquals("file:///android_asset/test.html",
            shadowOf(activity.findViewById<BridgeWebView>(R.id.webView)).lastLoadedUrl)
        val page = activity.assets.open("test.html").reader().readText()
        listOf("request", "H-9-0", "H-9-1", "H-9-2", "submitFromWeb", "functionInJs").forEach {
            assertTrue(it, page.contains("call('$it'"))
        }

        assertEquals("{\"a\":\"1\"}", call(activity, "H-9-0", "{}"))
        assertEquals("functionInJs  form java", call(activity, "functionInJs", "{\"data\":\"来自页面\"}"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("接收到  {\"data\":\"来自页面\"}", ShadowToast.getTextOfLatestToast())
        assertEquals("submitFromWeb exe, response data 中文 from Java", call(activity, "submitFromWeb", "{}"))
        assertEquals("{\"c\":0,\"d\":true}",
            call(activity, "H-9-1", "{\"a\":{\"t\":\"2030-01-02 08:30:00\",\"b\":\"开宝箱提醒\",\"c\":\"记得回来开宝箱\"}}"))
        call(activity, "H-9-2", "{}")
        assertTrue(activity.isFinishing)
    }
}
