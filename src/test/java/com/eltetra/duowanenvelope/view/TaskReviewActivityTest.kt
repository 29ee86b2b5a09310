package com.eltetra.duowanenvelope.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.invite.UserCenterFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The task reviews page, opened from the user center, lists the submitted tasks with their results. */
@RunWith(RobolectricTestRunner::class)
class TaskReviewActivityTest {
    @get:Rule
    val server = StubServerRule()

    private fun rows(activity: TaskReviewActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun theUserCenterOpensTheReviewsWithTheirStatusesAndReasons() {
        val main = TaskTabTest.startMain()
        val user = TasksLogin.login()
        val id = user.userResponse!!.userID
        // A search task submitted with its two screenshots, and a high-value task submitted then refused.
        TasksLogin.post(user, "api/app/task/aso/v2/apply/orion", "adkey" to "aso-1002")
        StubServer.shared().state().tasks.taken(id, "aso", "aso-1002").pictures.apply { put(0, ByteArray(1)); put(1, ByteArray(1)) }
        TasksLogin.post(user, "api/app/task/aso/v2/submit/orion", "adkey" to "aso-1002")
        TasksLogin.post(user, "api/app/task/gaoe/v1/apply/gaoe", "adkey" to "gaoe-2001")
        StubServer.shared().state().tasks.taken(id, "gaoe", "gaoe-2001").pictures[0] = ByteArray(1)
        TasksLogin.post(user, "api/app/task/gaoe/v1/submit/gaoe", "adkey" to "gaoe-2001", "phone" to "13800138000", "name" to "张三")
        StubServer.shared().state().tasks.review(id, "gaoe", "gaoe-2001", false, "信息不符")

        TaskTabTest.showTab(main, 5)
        idleUntil { main.supportFragmentManager.fragments.filterIsInstance<UserCenterFragment>().any { it.view != null } }
        val center = main.supportFragmentManager.fragments.filterIsInstance<UserCenterFragment>().single()
        center.requireView().findViewById<LinearLayout>(R.id.llTaskReview).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TaskReviewActivity::class.java.name, intent.component!!.className)

        val reviews = Robolectric.buildActivity(TaskReviewActivity::class.java, intent).setup().get()
        idleUntil { reviews.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount == 2 }
        val rows = rows(reviews)
        assertEquals(listOf("审核失败", "审核中"), rows.map { text(it, R.id.tvStatus) })
        assertEquals("原因：信息不符", text(rows[0], R.id.tvReason))
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.tvReason).visibility)
    }

    @Test
    fun noSubmittedTaskShowsTheEmptyTip() {
        TasksLogin.login()
        val reviews = Robolectric.buildActivity(TaskReviewActivity::class.java).setup().get()
        val tip = reviews.findViewById<TextView>(R.id.tvErrorTip)
        idleUntil { tip.visibility == View.VISIBLE && tip.text.toString() == "暂无数据，快去完成任务吧~" }
        assertEquals("暂无数据，快去完成任务吧~", tip.text.toString())
    }
}
