package com.eltetra.duowanenvelope.view

import android.content.Context
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/** Logs a phone in on the stub server (SMS code, then login) and stores the session as the login screen does. */
object TasksLogin {
    fun login(phone: String = "13800138000"): LoginResponse {
        val base = StubServer.shared().baseUrl()
        post(base + "api/app/sms_code", "phone" to phone)
        val code = StubServer.shared().state().lastSmsCode("login", phone)
        val data = JsonParser().parse(post(base + "api/app/login", "phone" to phone, "verify_code" to code))
            .asJsonObject.get("data")
        val response = Gson().fromJson(data, LoginResponse::class.java)
        response.cache(RuntimeEnvironment.getApplication() as Context)
        return response
    }

    /**
     * Forgets the stored session and the app config the task tab stored (the splash screen's ad
     * rules read it), so later tests start as a fresh install.
     */
    fun logout() {
        app.manager.AccountManager.getInstance().clearLoginToken()
        app.util.AppUtils.putStringPref("app_config", "")
    }

    /** Posts a form to the stub server as the logged-in [user] (path relative to the server). */
    fun post(user: LoginResponse, path: String, vararg params: Pair<String, String>): String =
        post(StubServer.shared().baseUrl() + path, *params, auth = "Bearer " + user.token!!.accessToken)

    private fun post(url: String, vararg params: Pair<String, String>, auth: String? = null): String {
        val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(url).post(body).apply { if (auth != null) header("Authorization", auth) }
        return OkHttpClient().newCall(request.build()).execute().body()!!.string()
    }
}

/** Starts the stub server once, resets its state before each test and logs out after it (a fresh install each time). */
class StubServerRule : org.junit.rules.ExternalResource() {
    override fun before() {
        StubServer.shared().state().reset()
        // The task tab's shared task-wall row is kept in a static of the app; a fresh install has none.
        app.presenter.TaskListPresenter.sharedConsTask = null
        forgetFileRoots()
    }

    override fun after() {
        TasksLogin.logout()
        // The task wall's tracker (installed by DuowanApp) keeps every created screen until it is destroyed;
        // the test's screens are not, so they are let go here.
        com.yj.mcsdk.manager.ActivityTracker.activityStack.clear()
        com.yj.mcsdk.manager.ActivityTracker.stateByActivity.clear()
        forgetFileRoots()
    }

    /** FileProvider keeps the roots (that test's storage) of the first test using it: an installer's URI needs this test's. */
    private fun forgetFileRoots() =
        org.robolectric.util.ReflectionHelpers.getStaticField<MutableMap<*, *>>(androidx.core.content.FileProvider::class.java, "sCache").clear()
}
