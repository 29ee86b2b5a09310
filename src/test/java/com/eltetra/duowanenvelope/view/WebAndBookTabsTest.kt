package com.eltetra.duowanenvelope.view

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import app.invite.BookStoreFragment
import app.invite.WebFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import com.eltetra.duowanenvelope.view.customView.stateView.StateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The book-store tab on the iBookStar stand-in and the news web tab. */
@RunWith(RobolectricTestRunner::class)
class WebAndBookTabsTest {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun theNewsTabLoadsItsPageAndHandsLinksToTheWebScreen() {
        val main = TaskTabTest.startMain()
        TaskTabTest.showTab(main, 3)
        idleUntil {
            main.supportFragmentManager.fragments.filterIsInstance<WebFragment>()
                .any { it.view != null && shadowOf(it.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl != null }
        }
        val web = main.supportFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        val webView = web.requireView().findViewById<WebView>(R.id.webView)
        assertEquals(StubServer.shared().baseUrl() + "web/news", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        client.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertEquals(-1, web.requireView().findViewById<StateView>(R.id.mStateView).state)
        client.shouldOverrideUrlLoading(webView, "https://www.service.example/news/1")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebActivity::class.java.name, intent.component!!.className)
    }

    @Test
    fun theBookStoreTabOpensTheStoreForTheUserAndShowsTheServersCoins() {
        val main = TaskTabTest.startMain()
        val userId = app.manager.AccountManager.getInstance().userInfo.userId
        // Coins the reader earned: 1200 in the account of currency type 1 (reading).
        StubServer.shared().state().user(userId).coins[1] = longArrayOf(1200, 1200)
        TaskTabTest.showTab(main, 6)
        idleUntil { main.supportFragmentManager.fragments.filterIsInstance<BookStoreFragment>().any {
            it.view?.findViewById<FrameLayout>(R.id.llGoldCoin)?.visibility == android.view.View.VISIBLE } }
        val store = main.supportFragmentManager.fragments.filterIsInstance<BookStoreFragment>().single()
        val bookStore = store.requireView().findViewById<FrameLayout>(R.id.flContainer).getChildAt(0) as WebView
        assertTrue(shadowOf(bookStore).lastLoadDataWithBaseURL.data.contains(userId.toString()))
        assertEquals("1200", store.requireView().findViewById<TextView>(R.id.tvCoinNum).text.toString())
    }
}
