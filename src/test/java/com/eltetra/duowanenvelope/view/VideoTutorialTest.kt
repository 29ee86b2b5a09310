package com.eltetra.duowanenvelope.view

import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * The video tutorial page and its "android" bridge. Nothing in the running program starts
 * it (only the other user-center version does), so it is started by its own start5.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTutorialTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }
    }

    @Before
    fun resetServer() {
        StubServer.shared().state().reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun page(): VideoTutorialWebActivity {
        // Started from a screen of the app, as its caller does.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        VideoTutorialWebActivity.start5(caller)
        return Robolectric.buildActivity(VideoTutorialWebActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun thePageLoadsTheTutorialAndItsBridgeSavesSharesAndGoesBack() {
        val page = page()
        val web = page.findViewById<WebView>(R.id.webView)
        // No tutorial address in the server's config: the code's own default page.
        assertEquals("https://tutorial.example/home.html?nb=1", shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).getJavascriptInterface("android") === page)

        // The page's picture is fetched and saved into the album.
        page.saveImage("{\"a\":{\"a\":\"${StubServer.shared().baseUrl()}files/icons/tutorial.png\"}}")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        assertTrue(album.walk().any { it.name.startsWith("IMG_") && it.name.endsWith(".jpeg") })

        // Sharing to WeChat: the share stand-in has no WeChat client.
        page.share("{\"a\":\"weixin\",\"b\":\"教程\",\"c\":\"看视频学做任务\",\"d\":\"\",\"e\":\"https://tutorial.example/\"}")
        idle()
        assertEquals("检测到您尚未安装微信客户端", ShadowToast.getTextOfLatestToast())

        page.back()
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun bridgeArgumentsAndTheErrorView() {
        val page = page()
        // An empty save request fails with a toast; one without a picture address does nothing.
        page.saveImage("")
        idle()
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        page.saveImage("{\"a\":{}}")
        page.share("")
        page.share("{\"a\":\"weibo\",\"b\":\"\",\"c\":\"\",\"d\":\"\",\"e\":\"https://tutorial.example/\"}")
        idle()
        assertNull(ShadowToast.getLatestToast())
        // A load error shows its reason with retry, which reloads the page.
        page.updateError("net::ERR_CONNECTION_REFUSED")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llError).visibility)
        assertTrue(page.findViewById<android.widget.TextView>(R.id.tvErrorHint).text.contains("net::ERR_CONNECTION_REFUSED"))
        page.findViewById<View>(R.id.tvRefresh).performClick()
        page.updateProgress(100)
        assertEquals(View.GONE, page.findViewById<View>(R.id.llError).visibility)
    }
}
