package com.eltetra.duowanenvelope.view.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import app.invite.UserCenterFragment
import app.manager.AccountManager
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import com.eltetra.duowanenvelope.view.MainActivity
import com.eltetra.duowanenvelope.view.SplashActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** What the wallet tests share: a logged-in seed user and the user-center tab that starts the wallet screens. */
object Wallet {
    const val PHONE = "13800138000"
    const val USER_ID = 10001

    fun state() = StubServer.shared().state()

    fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(StubServer.shared().baseUrl() + path).post(form).apply {
            AccountManager.getInstance().getLoginToken()?.let { header("Authorization", "Bearer " + it.accessToken) }
        }.build()
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }

    /** Logs the seed user in at the server (SMS code + login) and keeps the session as the app's login does. */
    fun login(phone: String = PHONE) {
        AccountManager.getInstance().clearLoginToken()
        post("api/app/sms_code", "phone" to phone)
        val body = post("api/app/login", "phone" to phone, "verify_code" to state().lastSmsCode("login", phone))
        val data = JsonParser().parse(body).asJsonObject.get("data")
        Gson().fromJson(data, LoginResponse::class.java).cache(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper until [done] holds; requests answer on OkHttp's threads. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the main screen as the splash does, opens the "我的" tab and clicks [viewId] there. */
    fun clickInUserCenter(viewId: Int): Intent {
        val main = mainAtTab(4)
        val tab = main.supportFragmentManager.fragments.filterIsInstance<UserCenterFragment>().single()
        idleUntil { tab.view != null }
        tab.requireView().findViewById<android.view.View>(viewId).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /** Starts the main screen as the splash does and opens the tab at [index]. */
    fun mainAtTab(index: Int): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE)
            .edit().putBoolean("is_agree_policy", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        MainActivity.goHome(splash)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.mViewPager)
        idleUntil { (pager.adapter?.count ?: 0) == 5 }
        pager.currentItem = index
        // The main screen and its user tab ask for the current user at start: let those answers land before a
        // test changes the user (a late one copies the server's earlier user over the change).
        val quiet = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > quiet }
        return main
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        org.junit.Assert.assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
