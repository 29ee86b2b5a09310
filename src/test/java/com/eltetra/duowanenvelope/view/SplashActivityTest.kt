package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import app.storage.PermissionHelper
import app.ui.dialog.CommonHintDialog
import com.eltetra.duowanenvelope.ExitTrap
import com.eltetra.duowanenvelope.R
import com.qq.e.comm.util.AdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }
    }

    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("ce31242b342j34kj4218s2f2", Context.MODE_PRIVATE)

    private fun policyDialog(activity: SplashActivity): CommonHintDialog? =
        activity.supportFragmentManager.fragments.filterIsInstance<CommonHintDialog>().firstOrNull()

    @Test
    fun firstRunShowsThePolicyDialogAndDecliningLeaves() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = policyDialog(activity)!!
        assertEquals("服务协议和隐私政策", dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertFalse(dialog.isCancelable)

        val status = ExitTrap.run { dialog.requireView().findViewById<TextView>(R.id.tvNegative).performClick() }

        assertEquals(0, status)
        assertTrue(activity.isFinishing)
        assertFalse(prefs().getBoolean("is_agree_policy", false))
    }

    @Test
    fun agreeingStoresTheFlagAsksForPermissionsAndRunsTheChecks() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        policyDialog(activity)!!.requireView().findViewById<TextView>(R.id.tvPositive).performClick()

        assertTrue(prefs().getBoolean("is_agree_policy", false))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PermissionHelper.basePermissions.toList(), request.requestedPermissions.toList())

        // Granting goes on to the device and signature checks. This build is not signed with the
        // app's key, so the check sends the app away 800 ms later, before any jump to the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.basePermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The splash times its ad wait on the wall clock: restart it here, so the slow work above on a
        // busy machine does not bring the no-ad jump forward into the looper's clock.
        activity.adLoadStartTime = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertFalse(activity.isFinishing)
        val status = ExitTrap.run { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)) }
        assertEquals(0, status)
        assertTrue(activity.isFinishing)
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }
            .none { it.component?.className == MainActivity::class.java.name })
    }

    @Test
    fun laterRunSkipsTheDialog() {
        prefs().edit().putBoolean("is_agree_policy", true).commit()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(policyDialog(activity))
        assertNotNull(shadowOf(activity).lastRequestedPermission)
    }

    /** A later run: no dialog; the permission request it starts is taken off the started list. */
    private fun agreedSplash(): SplashActivity {
        prefs().edit().putBoolean("is_agree_policy", true).commit()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (shadowOf(activity).nextStartedActivity != null) continue
        return activity
    }

    @Test
    fun withoutAnAdTheSplashStaysForItsMinimumTimeAndJumpsOnce() {
        val activity = agreedSplash()
        // The ad request failed 300 ms after it started: the splash stays 700 ms more.
        activity.adLoadStartTime = System.currentTimeMillis() - 300
        activity.onNoAD(AdError(5004, "no ad"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aDismissedAdJumpsAtOnceAndDropsThePendingJump() {
        val activity = agreedSplash()
        activity.adLoadStartTime = System.currentTimeMillis()
        activity.onNoAD(AdError(5004, "no ad"))
        activity.onADDismissed()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
