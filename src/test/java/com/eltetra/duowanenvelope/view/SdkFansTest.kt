package com.eltetra.duowanenvelope.view

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.tasks.FansTaskBean
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import ebz.lsds.qamj.os.df.AddFansAd
import ebz.lsds.qamj.os.df.AppSummaryObject
import com.eltetra.duowanenvelope.bean.tasks.SdkTaskBean
import app.ui.dialog.DisableMarketDialog
import app.ui.dialog.RewardDialog
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.StubServer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Offer-wall and WeChat add-fans tasks. The screens are started with the extra their row
 * handler (TaskListFragment, TYPE_ITEM_FANS / TYPE_ITEM_DAILY) puts in; OfferWallTest opens them
 * from the task tab's rows.
 */
@RunWith(RobolectricTestRunner::class)
class SdkFansTest {
    @get:Rule
    val server = StubServerRule()

    private fun open(adId: Int): SdkFansActivity {
        val ad = AddFansAd().apply { id = adId; type = 171; name = "加好友领奖"; targetId = "wx_duowan"; replyContent = "领奖"; points = 50 }
        val intent = Intent(RuntimeEnvironment.getApplication(), SdkFansActivity::class.java)
            .putExtra(SdkFansActivity.KEY_TASK, FansTaskBean(ad))
        return Robolectric.buildActivity(SdkFansActivity::class.java, intent).setup().get()
    }

    @Test
    fun theOfferDetailInstallsThenClaimsWhatTheServerPaid() {
        TasksLogin.login()
        // Ad 9002 is paid for the seed user on the server.
        val offer = AppSummaryObject().apply { adId = 9002; appName = "示例应用"; packageName = "com.offer.one"; points = 120; taskSteps = "安装并试玩3分钟" }
        val controller = Robolectric.buildActivity(SdkTaskDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SdkTaskDetailActivity::class.java)
                .putExtra(SdkTaskDetailActivity.EXTRA_TASK_KEY, SdkTaskBean(offer))).setup()
        val page = controller.get()
        val button = page.findViewById<Button>(R.id.btnInstallOrOpen)
        assertEquals("立即安装", button.text.toString())
        assertEquals("+1.20元", page.findViewById<android.widget.TextView>(R.id.tvCurTaskReward).text.toString())
        // Not installed: the market hint comes first.
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.findFragmentByTag("DisableMarketDialog") is DisableMarketDialog)
        page.supportFragmentManager.findFragmentByTag("DisableMarketDialog").let { (it as DisableMarketDialog).dismiss() }
        // Back from the market and the app: the server says the reward was paid; the button shows the reward and closes.
        controller.pause().resume()
        idleUntil { button.text.toString() == "领取奖励" }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (page.supportFragmentManager.findFragmentByTag("DisableMarketDialog") as RewardDialog).requireView().findViewById<Button>(R.id.btnOk).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    /** The reward dialog's text and listener live only in fields, so it closes when the screen is recreated. */
    @Test
    fun theRewardDialogClosesWhenTheScreenIsRecreated() {
        TasksLogin.login()
        val offer = AppSummaryObject().apply { adId = 9002; appName = "示例应用"; packageName = "com.offer.one"; points = 120 }
        val controller = Robolectric.buildActivity(SdkTaskDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SdkTaskDetailActivity::class.java)
                .putExtra(SdkTaskDetailActivity.EXTRA_TASK_KEY, SdkTaskBean(offer))).setup()
        val button = controller.get().findViewById<Button>(R.id.btnInstallOrOpen)
        controller.pause().resume()
        idleUntil { button.text.toString() == "领取奖励" }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("DisableMarketDialog") is RewardDialog)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("DisableMarketDialog"))
    }

    @Test
    fun theTaskShowsTheServersRewardStateAndCopiesTheAccount() {
        TasksLogin.login()
        // The seed user was paid for ad 9001 already: the server says so and the button shows it.
        val paid = open(9001)
        val button = paid.findViewById<Button>(R.id.btnOpen)
        idleUntil { button.text.toString() == "已完成任务并自动发奖" }
        assertEquals("已完成任务并自动发奖", button.text.toString())
        button.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已自动发奖，请到【账户明细】查看记录～", ShadowToast.getTextOfLatestToast())

        // A new one: copying the account puts it on the clipboard and goes on to WeChat.
        val task = open(9100)
        ShadowToast.reset()
        task.findViewById<android.view.View>(R.id.tvCopyAccount).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已复制成功，正在打开微信...", ShadowToast.getTextOfLatestToast())
        val clip = (task.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("wx_duowan", clip.getItemAt(0).text.toString())
        assertEquals("+0.50元", task.findViewById<android.widget.TextView>(R.id.tvTotalReward).text.toString())
    }

    /** The app's offer-wall setup hands OfferMessageHandler to the SDK; an event it sends reaches the detail screen and the reports. */
    @Test
    fun anOfferEventFromTheSdkReachesTheDetailScreenAndTheReport() {
        TasksLogin.login()
        app.manager.TaskManager.getInstance().initOffers(RuntimeEnvironment.getApplication())
        val offer = AppSummaryObject().apply { adId = 9003; appName = "示例应用"; packageName = "com.offer.three"; points = 80 }
        val page = Robolectric.buildActivity(SdkTaskDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SdkTaskDetailActivity::class.java)
                .putExtra(SdkTaskDetailActivity.EXTRA_TASK_KEY, SdkTaskBean(offer))).setup().get()
        // 3003: the SDK's download of the offer has ended.
        ebz.lsds.qamj.os.df.DiyOfferHandlerNotifyManager.i().handler!!.sendMessage(android.os.Message.obtain(null, 3003, 9003, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("下载完成，请安装", page.findViewById<Button>(R.id.btnInstallOrOpen).text.toString())
        idleUntil { StubServer.shared().state().statCount("main_complete_install") == 1 }
        assertEquals(1, StubServer.shared().state().statCount("main_complete_install"))
    }
}
