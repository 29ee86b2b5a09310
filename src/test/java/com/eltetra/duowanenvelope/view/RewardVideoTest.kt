package com.eltetra.duowanenvelope.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.invite.TaskFragment
import app.invite.TaskListFragment
import app.manager.AdManager
import com.eltetra.duowanenvelope.bean.tasks.TaskConsBean
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.eltetra.duowanenvelope.bean.response.LoginResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * The task tab's video row. The tap reports the video task to the server (the app's
 * requestReward), which pays the video reward and counts it for the sign-in task; then the app asks
 * the Pangle stand-in (initialised by DuowanApp) for the video and plays it.
 */
@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {
    @get:Rule
    val server = StubServerRule()

    private fun videoRow(main: MainActivity): Pair<TaskListFragment, Int>? {
        val list = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<TaskListFragment>()?.minByOrNull { it.taskType } ?: return null
        val row = list.taskAdapter.data.indexOfFirst { it is TaskConsBean && it.contentType == TaskConsBean.TYPE_REWARD_VIDEO }
        return if (row < 0) null else list to row
    }

    /** The app's video report (GET api/app/video_task_click) as the logged-in user. */
    private fun watched(user: LoginResponse): String = OkHttpClient().newCall(Request.Builder()
        .url(StubServer.shared().baseUrl() + "api/app/video_task_click")
        .header("Authorization", "Bearer " + user.token!!.accessToken).build()).execute().body()!!.string()

    private fun tap(main: MainActivity) {
        val (list, row) = videoRow(main)!!
        val rv: RecyclerView = list.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun aVideoTapIsPaidByTheServerAndCountsForTheSignTask() {
        val user = TasksLogin.login()
        // Day 1's sign-in task is one video (seed sign_days: type 4, target 1).
        TasksLogin.post(user, "api/sign_in_click")
        val server = StubServer.shared().state().userByPhone("13800138000")
        val before = server.balanceCents
        val main = TaskTabTest.startMain()
        idleUntil { videoRow(main) != null }
        val prefs = main.getSharedPreferences("ce31242b342j34kj4218s2f2", 0)
        tap(main)
        idleUntil { server.balanceCents > before && prefs.contains("last_complete_video_time") }
        assertEquals(2L, server.balanceCents - before)
        assertEquals("视频赚钱", server.ledger.last().typeName)
        assertEquals(2, server.signProgress.status)
        // The video played to its end: the listener stored the completion time (seconds), and the
        // request flag is cleared so the next tap goes out.
        assertEquals(AdManager.lastCompleteVideoTime, prefs.getLong("last_complete_video_time", 0))
        assertTrue(AdManager.lastCompleteVideoTime > System.currentTimeMillis() / 1000 - 60)
        assertFalse(AdManager.rewardLoading)
    }

    @Test
    fun theDaysLimitStopsTheTapInTheAppAndOnTheServer() {
        val user = TasksLogin.login()
        val server = StubServer.shared().state().userByPhone("13800138000")
        // The seed allows three videos a day; three are watched already.
        repeat(3) { watched(user) }
        val paid = server.balanceCents
        assertTrue(watched(user).contains("\"code\":4301"))
        val main = TaskTabTest.startMain()
        idleUntil { videoRow(main) != null }
        val (list, row) = videoRow(main)!!
        assertEquals(3, (list.taskAdapter.data[row] as TaskConsBean).videoLimitDone)
        ShadowToast.reset()
        tap(main)
        // Look for the tap's own toast.
        val limit = "今天的视频赚钱任务已做完啦，请明天再来做哟~"
        idleUntil { ShadowToast.showedToast(limit) }
        assertTrue(ShadowToast.showedToast(limit))
        assertEquals(paid, server.balanceCents)
    }
}
