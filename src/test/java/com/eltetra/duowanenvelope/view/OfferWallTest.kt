package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.invite.TaskFragment
import app.invite.TaskListFragment
import app.manager.TaskManager
import app.ui.dialog.DisableMarketDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The offer wall's offers and add-fans ads (its server, OfferWallApi) in the task tab's daily tab. */
@RunWith(RobolectricTestRunner::class)
class OfferWallTest {
    @get:Rule
    val server = StubServerRule()

    private fun open(main: MainActivity, list: RecyclerView, position: Int): Intent {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return generateSequence { shadowOf(main).nextStartedActivity }.first { it.component != null }
    }

    @Test
    fun theDailyTabsOfferDownloadsToItsDetailScreenAndItsAddFansAdOpensItsOwn() {
        val main = TaskTabTest.startMain()
        // What the splash does once it has its permissions (startMain starts behind them): the SDK gets the handler.
        TaskManager.getInstance().initOffers(RuntimeEnvironment.getApplication())
        TaskTabTest.serverTabs(main).getTabAt(4)!!.select()
        val list = main.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<TaskListFragment>().single { it.taskType == 3 }
        idleUntil { list.taskAdapter.data.any { it is SdkTaskBean } }
        val rows = list.taskAdapter.data
        assertEquals(listOf("加好友领奖励", "关注公众号领奖励", "星空小说", "天天记步"),
            rows.mapNotNull { (it as? FansTaskBean)?.addFansAd?.name ?: (it as? SdkTaskBean)?.appSummaryObject?.appName })

        // The offer: not installed, so the SDK downloads its APK; its events reach the detail screen, then the installer opens.
        val detail = Robolectric.buildActivity(SdkTaskDetailActivity::class.java,
            open(main, list.recyclerView, rows.indexOfFirst { it is SdkTaskBean })).setup().get()
        val button = detail.findViewById<Button>(R.id.btnInstallOrOpen)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ok = (detail.supportFragmentManager.findFragmentByTag("DisableMarketDialog") as DisableMarketDialog)
            .requireView().findViewById<Button>(R.id.btnOk)
        idleUntil { ok.isEnabled }
        ok.performClick()
        idleUntil { button.text.toString() == "下载完成，请安装" }
        assertEquals("下载完成，请安装", button.text.toString())
        assertEquals(100, detail.findViewById<ProgressBar>(R.id.mProgress).progress)
        // (after the screens' permission requests)
        assertEquals("application/vnd.android.package-archive",
            generateSequence { shadowOf(main).nextStartedActivity }.mapNotNull { it.type }.firstOrNull())

        assertEquals(SdkFansActivity::class.java.name,
            open(main, list.recyclerView, rows.indexOfFirst { it is FansTaskBean }).component!!.className)
    }
}
