package com.tencent.tmsecure.dksdk

import android.content.ComponentCallbacks2
import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.TextView
import com.tencent.tmsecure.dksdk.ad.WebViewActivity
import com.tencent.tmsecure.dksdk.listener.SplashListenerManage
import com.tencent.tmsecure.dksdk.util.MyAppService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DkSdkTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun page(splash: Boolean = false) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).putExtra("Title", "试玩游戏")
            .putExtra("Url", "https://h5.example/game").putExtra("isSplash", splash)).setup().get()

    @Test
    fun h5PageShowsItsTitleAndUrlAndOffersItsJsInterfaces() {
        val activity = page()
        assertEquals("试玩游戏", activity.findViewById<TextView>(R.id.title).text.toString())
        val web = activity.findViewById<WebView>(R.id.dk_discover_wv)
        assertEquals("https://h5.example/game", shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).getJavascriptInterface("Android") is WebViewActivity.Android)
        assertTrue(shadowOf(web).getJavascriptInterface("android") is WebViewActivity.window)
    }

    @Test
    fun aSecondInstallTapWithinTwoSecondsIsRefused() {
        val activity = page()
        val web = activity.findViewById<WebView>(R.id.dk_discover_wv)
        val js = shadowOf(web).getJavascriptInterface("android") as WebViewActivity.window
        js.InstallAPP("https://h5.example/a.apk", "com.demo.a", "pos1", intArrayOf(1))
        // No storage permission yet: the first tap asks for it and downloads nothing.
        assertEquals(listOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        js.InstallAPP("https://h5.example/a.apk", "com.demo.a", "pos1", intArrayOf(1))
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backFromASplashAdPageTellsTheSplashListener() {
        var skipped = 0
        SplashListenerManage.getInstance().setListener { skipped++ }
        val activity = page(splash = true)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, skipped)
        SplashListenerManage.getInstance().setListener(null)
    }

    @Test
    fun backOnTheFirstPageClosesTheH5Page() {
        val activity = page()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun trialServiceTakesItsTargetFromTheBindAndStartsCountingWhenTheAppIsHidden() {
        val bind = Intent(app, MyAppService::class.java).putExtra("activityTime", 45)
        val controller = Robolectric.buildService(MyAppService::class.java, bind).create().bind()
        val service = controller.get()
        assertEquals(45, service.targetTime)
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertTrue(service.isBackground)
        assertTrue(ShadowToast.shownToastCount() > 0)
        assertTrue(service.timer != null)
        controller.destroy()
        assertEquals(0, service.targetTime)
    }
}
