package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.view.View
import app.ui.dialog.UpdateDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.MainActivityTest.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/** The update dialog's download ends in the install intent. */
@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {
    @get:Rule
    val server = StubServerRule()

    @Before
    fun bind() = CplGameTest.bindDownloadService()

    @After
    fun unbind() = CplGameTest.unbindDownloadService()

    @Test
    fun theUpdateDialogDownloadsTheNewBuildAndAsksToInstallIt() {
        StubServer.shared().state().publishVersion(113, "1.1.3", 0, "发现新版本", "修复问题", "files/duowanenvelope-latest.apk")
        val main = TaskTabTest.startMain(login = false)
        idleUntil { main.supportFragmentManager.fragments.any { it is UpdateDialog } }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().single()
        dialog.requireView().findViewById<View>(R.id.btnUpdate).performClick()
        var install: Intent? = null
        // FileDownloader hands its results to the main thread a few milliseconds later: the main clock moves on.
        val end = System.currentTimeMillis() + 10_000
        while (install?.type == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: install
            Thread.sleep(20)
        }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The file the installer gets is the one the server handed out.
        val apk = java.io.File(app.storage.StorageUtils.getDownloadDir(), "duowanenvelope-latest.apk")
        assertEquals("placeholder for duowanenvelope-latest.apk", apk.readText())
        assertEquals(install!!.data, app.storage.StorageUtils.getFileUri(RuntimeEnvironment.getApplication(), apk))
    }
}
