package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.ActImageDialog
import app.ui.dialog.CommonDialog2
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Clock
import java.time.Duration

/** SignActivity against the stub server: daily sign-in, its banner, and the page's act dialog. */
@RunWith(RobolectricTestRunner::class)
class SignActivityTest {
    private var userId = 0

    @get:Rule
    val server = StubServerRule()

    @Before
    fun logIn() {
        userId = TasksLogin.login().userResponse!!.userID
    }

    @After
    fun resetClock() {
        StubServer.shared().setClock(Clock.systemDefaultZone())
    }

    /** Moves the server's clock; the app's session (2 h on the server's clock) is then renewed by logging in again. */
    private fun daysLater(days: Long) {
        StubServer.shared().setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(days)))
        TasksLogin.login()
    }

    /** SignActivity as SignActivity.start opens it, once its list has loaded. */
    private fun openSign(): SignActivity {
        val activity = Robolectric.buildActivity(SignActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SignActivity::class.java)).setup().get()
        idleUntil { activity.findViewById<LinearLayout>(R.id.llSignWeek).childCount == 7 }
        return activity
    }

    private fun text(activity: SignActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun today(activity: SignActivity) =
        (0 until 7).single { activity.findViewById<LinearLayout>(R.id.llSignWeek).getChildAt(it).isEnabled } + 1
    private fun balanceCents() = StubServer.shared().state().user(userId).balanceCents

    private fun signIn(activity: SignActivity) {
        activity.findViewById<TextView>(R.id.btnSign).performClick()
        idleUntil { text(activity, R.id.tvSignStatus) == "今日已签到" }
    }

    @Test
    fun signingInPaysTheDayOnceAndTheNextDayMovesOn() {
        val before = balanceCents()
        val first = openSign()
        assertEquals(1, today(first))
        assertEquals("今日可签到", text(first, R.id.tvSignStatus))
        signIn(first)
        assertEquals("已连续签到1天", text(first, R.id.tvSignDay))
        assertEquals(before + 20, balanceCents())

        // The same day: shown as signed, and a second sign-in is refused without paying.
        val again = openSign()
        assertFalse(again.findViewById<TextView>(R.id.btnSign).isEnabled)
        again.presenter.signToday()
        idleUntil { ShadowToast.getTextOfLatestToast() == "今天已经签到过了" }
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 20, balanceCents())

        daysLater(1)
        val next = openSign()
        assertEquals(2, today(next))
        assertEquals("今日可签到", text(next, R.id.tvSignStatus))
        signIn(next)
        assertEquals("已连续签到2天", text(next, R.id.tvSignDay))
        assertEquals(before + 20 + 20, balanceCents())
    }

    @Test
    fun aMissedDayStartsTheWeekAgain() {
        signIn(openSign())
        daysLater(2)
        val later = openSign()
        assertEquals(1, today(later))
        assertEquals("已连续签到0天", text(later, R.id.tvSignDay))
    }

    @Test
    fun theSignPagesActDialogAndBannerOpenTheirLinks() {
        val activity = openSign()
        idleUntil { activity.supportFragmentManager.fragments.any { it is ActImageDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ActImageDialog>().single()
        assertEquals("签到活动", dialog.actDialog!!.name)
        dialog.requireView().findViewById<android.widget.ImageView>(R.id.ivImage).performClick()
        idleUntil { !dialog.isAdded }
        assertFalse(dialog.isAdded)
        assertEquals(CommonWebActivity::class.java.name,
            org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.component!!.className)

        // The banner row's link (duowan://task) goes to the main screen's task tab.
        val banners = activity.findViewById<RecyclerView>(R.id.mRvBanner)
        banners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        banners.layout(0, 0, 1080, 1920)
        banners.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(MainActivity::class.java.name,
            org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** The rules dialog is closed when the screen is recreated, not shown again blank. */
    @Test
    fun theRulesDialogClosesWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(SignActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SignActivity::class.java)).setup()
        controller.get().findViewById<View>(R.id.llSignRule).performClick()
        idleUntil { controller.get().supportFragmentManager.fragments.any { it is CommonDialog2 } }
        controller.recreate()
        idleUntil { controller.get().supportFragmentManager.fragments.none { it is CommonDialog2 } }
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is CommonDialog2 })
    }
}
