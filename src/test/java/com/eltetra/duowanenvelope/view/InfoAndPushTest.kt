package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.manager.AccountManager
import app.manager.JumpManager
import app.event.EventBusHolder
import app.manager.PushMessageHandler
import app.manager.PushRegistrar
import app.invite.TaskFragment
import app.invite.TaskListFragment
import com.eltetra.duowanenvelope.bean.aso.AsoBean
import com.eltetra.duowanenvelope.bean.enums.AsoTaskStatus
import com.eltetra.duowanenvelope.bean.event.SdkRefreshEvent
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class InfoAndPushTest {
    @get:Rule
    val server = StubServerRule()

    @Test
    fun aboutUsAndTheFaqComeFromTheServer() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val site = about.findViewById<TextView>(R.id.tv_net)
        idleUntil { site.text.isNotEmpty() }
        assertEquals("https://www.service.example/", site.text.toString())

        val faq = Robolectric.buildActivity(CommonQuestionActivity::class.java).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.rv_question_list)
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        JumpManager.openUrl(about, "duowan://serviceHelp")
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        val target = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name
        assertEquals(ServiceHelpActivity::class.java.name, target)
        val help = Robolectric.buildActivity(ServiceHelpActivity::class.java, intent).setup().get()
        val list = help.findViewById<RecyclerView>(R.id.rvQuestion)
        idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
    }

    /**
     * DuowanApp joins UMeng push. The device token the registration gave at the start is on the
     * server after login; a message handed to the push agent's handler reaches PushMessageHandler and the
     * task tab's recommended list reloads (here with a task the user took elsewhere).
     */
    @Test
    fun theDeviceTokenIsBoundAfterLoginAndAMessageReloadsTheTaskList() {
        LoginActivityTest.logIn()
        val userId = AccountManager.getInstance().getLoginToken()!!.userID
        val token = PushRegistrar.getInstance().getPushToken()!!
        idleUntil { StubServer.shared().state().user(userId).pushToken == token }
        assertTrue(token.isNotEmpty())
        assertEquals(token, StubServer.shared().state().user(userId).pushToken)

        val main = TaskTabTest.startMain()
        TaskTabTest.serverTabs(main)
        val recommend = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TaskListFragment>().minByOrNull { it.taskType }!!
        idleUntil { recommend.taskAdapter.data.any { it is AsoBean && it.adkey == "aso-1002" } }
        TasksLogin.post(TasksLogin.login(), "api/app/task/aso/v2/apply/orion", "adkey" to "aso-1002")
        val app = RuntimeEnvironment.getApplication()
        PushAgent.getInstance(app).messageHandler.dealWithNotificationMessage(app,
            UMessage(JSONObject("{\"body\":{\"title\":\"新任务\",\"text\":\"快来领取\"}}")))
        idleUntil { recommend.taskAdapter.data.any { it is AsoBean && it.adkey == "aso-1002" && it.status == AsoTaskStatus.ONGOING } }
        assertTrue(recommend.taskAdapter.data.any { it is AsoBean && it.adkey == "aso-1002" && it.status == AsoTaskStatus.ONGOING })
    }

    @Test
    fun aNotificationOpensTheApp() {
        val push = Robolectric.buildActivity(UmengPushActivity::class.java, Intent().putExtra("body", "{}")).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(push).nextStartedActivity.component!!.className)
        assertTrue(push.isFinishing)
    }

    class RefreshListener {
        var events = 0

        @Subscribe
        fun onRefresh(event: SdkRefreshEvent) {
            events++
        }
    }

    @Test
    fun aPushMessagePostsTheRefreshEvent() {
        val listener = RefreshListener()
        EventBusHolder.instance.register(listener)
        try {
            PushMessageHandler().dealWithNotificationMessage(RuntimeEnvironment.getApplication(),
                UMessage(JSONObject("{\"body\":{\"title\":\"新任务\",\"text\":\"快来领取\"}}")))
            assertEquals(1, listener.events)
        } finally {
            EventBusHolder.instance.unregister(listener)
        }
    }
}
