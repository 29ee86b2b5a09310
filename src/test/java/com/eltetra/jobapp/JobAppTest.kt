package com.eltetra.jobapp

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eltetra.commonlib.widget.Toolbar
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import com.eltetra.jobapp.bean.JobBean
import com.eltetra.jobapp.ui.AboutUsActivity
import com.eltetra.jobapp.ui.JobDetailActivity
import com.eltetra.jobapp.ui.LoginActivity
import com.eltetra.jobapp.ui.MainJobActivity
import com.eltetra.jobapp.ui.ProtocolActivity
import com.eltetra.jobapp.ui.SplashActivity
import com.eltetra.jobapp.ui.dialog.TipDialog
import com.eltetra.jobapp.ui.fragment.HomeFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.time.Duration

/** jobapp run as its own program: its App is the Application, its screens start from its launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class JobAppTest {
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

    private fun agreed() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE).getBoolean("is_agree_policy", false)

    /** The launcher after its one-second wait. */
    private fun splash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        return splash
    }

    private fun policyDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Starts the screen of the intent that [from] started last. */
    private fun <T : FragmentActivity> next(from: android.app.Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun clickSpan(view: TextView, index: Int) =
        (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java)[index].onClick(view)

    private fun mainFromLauncher(): MainJobActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE)
            .edit().putBoolean("is_agree_policy", true).commit()
        return next(splash(), MainJobActivity::class.java)
    }

    private fun rows(activity: FragmentActivity, page: Int): RecyclerView {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>()[page]
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvJobs)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return list
    }

    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString()
    }

    private fun detail(job: JobBean): JobDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), JobDetailActivity::class.java).putExtra("KEY_DATA", job)
        val activity = Robolectric.buildActivity(JobDetailActivity::class.java, intent).setup().get()
        idleUntil { activity.isFinishing || activity.findViewById<View>(R.id.llContent).visibility == View.VISIBLE }
        return activity
    }

    private fun contactEmail(activity: JobDetailActivity): String {
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tip = activity.supportFragmentManager.findFragmentByTag(TipDialog::class.java.name) as TipDialog
        return tip.content.substringAfter("<br> ")
    }

    @Test
    fun startFirstRunShowsThePolicyDialogWithItsPagesAndAgreeingOpensMain() {
        val splash = splash()
        val dialog = policyDialog()
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(com.eltetra.duowanenvelope.R.id.tvMessage)!!
        clickSpan(message, 1)
        val page = next(splash, ProtocolActivity::class.java)
        assertEquals("file:///android_asset/web/privacy_policy.html", shadowOf(page.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
        assertEquals("隐私政策", page.findViewById<Toolbar>(R.id.mToolbar).titleView.text.toString())

        dialog.findViewById<TextView>(R.id.tvPositive)!!.performClick()
        assertTrue(agreed())
        assertTrue(splash.isFinishing)
        assertEquals(MainJobActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAgreementFlagDecliningLeavesAndALaterRunGoesStraightOn() {
        val first = splash()
        policyDialog().findViewById<TextView>(R.id.tvNegative)!!.performClick()
        assertTrue(first.isFinishing)
        assertFalse(agreed())
        assertNull(shadowOf(first).nextStartedActivity)

        ShadowDialog.reset()
        val main = mainFromLauncher()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(main.findViewById<TabLayout>(R.id.mTabLayout).tabCount == 3)
    }

    @Test
    fun mainShowsItsThreeTabsAndTheHomeList() {
        val main = mainFromLauncher()
        val tabs = main.findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(listOf("首页", "热门", "我的"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTitle).text.toString()
        })
        assertEquals(listOf("周末商场促销员", "家教（初中数学）", "奶茶店店员"), titles(rows(main, 0)))

        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, main.findViewById<ViewPager>(R.id.mViewPager).currentItem)
        main.findViewById<View>(R.id.tvJobAbout).performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun hotListsTheMostViewedJobsFirst() {
        detail(JobBean("https://jobs.example/jobs/detail/1001"))
        val main = mainFromLauncher()
        main.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("奶茶店店员", titles(rows(main, 1)).first())
    }

    @Test
    fun aTappedJobOpensItsDetailAndSignUpShowsTheContactEmail() {
        val main = mainFromLauncher()
        rows(main, 0).getChildAt(2).performClick()
        val activity = next(main, JobDetailActivity::class.java)
        idleUntil { activity.findViewById<View>(R.id.llContent).visibility == View.VISIBLE }
        assertEquals("奶茶店店员", activity.findViewById<TextView>(R.id.tvJobTitle).text.toString())
        assertEquals("2020-06-01 10:00:00", activity.findViewById<TextView>(R.id.tvDate).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tvContent).text.contains("负责点单"))
        val expected = "${Math.abs("甜点工坊".hashCode()) % 1000000000 + 508204264}@qq.com"
        assertEquals(expected, contactEmail(activity))
    }

    @Test
    fun detailRulesHttpsUpgradeEmailFallbackAndMissingJob() {
        // The site's http link is upgraded to https, which the site serves.
        val upgraded = detail(JobBean("http://jobs.example/jobs/detail/1003"))
        assertFalse(upgraded.isFinishing)
        assertEquals("周末商场促销员", upgraded.findViewById<TextView>(R.id.tvJobTitle).text.toString())
        // No company name: the default address.
        assertEquals("resume@jobs.example", contactEmail(detail(JobBean("https://jobs.example/jobs/detail/1002"))))
        // A job the site no longer has closes the screen.
        assertTrue(detail(JobBean("https://jobs.example/jobs/detail/9999")).isFinishing)
    }

    @Test
    fun loginAboutUsAndProtocolPagesOpenTheirLinks() {
        val main = mainFromLauncher()
        main.findViewById<View>(R.id.tvJobLogin).performClick()
        val login = next(main, LoginActivity::class.java)
        assertEquals("登录", login.findViewById<Toolbar>(R.id.mToolbar).titleView.text.toString())
        clickSpan(login.findViewById(R.id.tvProtocol), 0)
        val service = next(login, ProtocolActivity::class.java)
        assertEquals("file:///android_asset/web/service_agreement.html", shadowOf(service.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)

        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        about.findViewById<View>(R.id.tvPrivacyPolicy).performClick()
        assertEquals("file:///android_asset/web/privacy_policy.html",
            shadowOf(next(about, ProtocolActivity::class.java).findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}
