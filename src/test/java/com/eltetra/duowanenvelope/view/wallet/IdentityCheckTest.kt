package com.eltetra.duowanenvelope.view.wallet

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.AuthHintDialog
import app.ui.dialog.TimerDialog
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.CameraActivity
import com.eltetra.duowanenvelope.view.ExtractionProgressActivity
import com.eltetra.duowanenvelope.view.SecurityAuthActivity
import com.eltetra.duowanenvelope.view.WebViewAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class IdentityCheckTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            StubServer.shared()
        }
    }

    @Before
    fun resetServer() {
        Wallet.state().reset()
    }

    /** A withdrawal held for the identity check (status 40), opened from the withdraw records. */
    private fun openCheckFromRecords(): SecurityAuthActivity {
        Wallet.state().user(Wallet.USER_ID).apply { alipayAccount = Wallet.PHONE; alipayName = "张三" }
        Wallet.state().pay(Wallet.USER_ID, 1, "每日任务", BigDecimal("20"), "test")
        Wallet.login()
        Wallet.post("api/app/v2/withdraw", "item_id" to "2", "payment_type" to "1", "alipay_account" to Wallet.PHONE)
        Wallet.state().user(Wallet.USER_ID).withdrawals[0].status = 40

        val records = Wallet.start(ExtractionProgressActivity::class.java, Wallet.clickInUserCenter(R.id.llExtractionProgress))
        val rv = records.findViewById<RecyclerView>(R.id.rvWithdrawRecords)
        Wallet.idleUntil { (rv.adapter?.itemCount ?: 0) > 1 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val reason = (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_reason) }
            .first { it.text is Spanned }
        (reason.text as Spanned).getSpans(0, reason.text.length, ClickableSpan::class.java).single().onClick(reason)
        Wallet.idleUntil { records.supportFragmentManager.fragments.any { it is AuthHintDialog } }
        val hint = records.supportFragmentManager.fragments.filterIsInstance<AuthHintDialog>().single()
        while (shadowOf(records).nextStartedActivity != null) { } // the screen's own permission request
        hint.requireView().findViewById<Button>(R.id.btnOk).performClick() // the policy is not ticked yet
        Wallet.idleUntil { ShadowToast.getTextOfLatestToast() == "请阅读并同意下方隐私政策" }
        assertEquals(null, shadowOf(records).peekNextStartedActivity())
        hint.requireView().findViewById<android.widget.CheckBox>(R.id.mCheckBox).isChecked = true
        hint.requireView().findViewById<Button>(R.id.btnOk).performClick()
        // the camera's permissions, granted once the splash is behind (granted at its start, the splash's signature check ends the app)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE)
        return Wallet.start(SecurityAuthActivity::class.java, shadowOf(records).nextStartedActivity)
    }

    /** Taps a card side, checks the camera is asked for that side, and returns a photo as the camera does. */
    private fun photograph(check: SecurityAuthActivity, cardId: Int, side: Int, bytes: ByteArray) {
        check.findViewById<android.view.View>(cardId).performClick()
        Wallet.idleUntil { shadowOf(check).peekNextStartedActivityForResult() != null }
        val started = shadowOf(check).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, started.intent.component!!.className)
        assertEquals(side, started.requestCode)
        val photo = File(check.cacheDir, "card_$side.jpg").apply { writeBytes(bytes) }
        shadowOf(check).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra(CameraActivity.EXTRA_PATH, photo.absolutePath))
    }

    @Test
    fun bothCardSidesUploadThenTheFaceIdPageLeadsBackToTheRecords() {
        val check = openCheckFromRecords()
        photograph(check, R.id.ivCardFront, CameraActivity.TYPE_HEADER, byteArrayOf(1, 2, 3))
        Wallet.idleUntil { ShadowToast.getTextOfLatestToast() == "上传成功，请继续上传身份证反面" }
        photograph(check, R.id.ivCardBack, CameraActivity.TYPE_BADGE, byteArrayOf(4, 5, 6))
        Wallet.idleUntil { check.isFinishing }

        val face = shadowOf(check).nextStartedActivity
        val url = face.getStringExtra(WebViewAuthActivity.urlExtraKey)!!
        assertTrue(url, url.startsWith("https://api.megvii.com/faceid/lite/do?token=face-10001-"))
        val web = Wallet.start(WebViewAuthActivity::class.java, face)
        val page = web.getWebView()!!
        shadowOf(page).webViewClient.onPageStarted(page, "https://www.authsuccess.example/done", null)
        Wallet.idleUntil { web.supportFragmentManager.fragments.any { it is TimerDialog } }
        val timer = web.supportFragmentManager.fragments.filterIsInstance<TimerDialog>().single()
        timer.requireView().findViewById<android.view.View>(R.id.btnOk).performClick()
        assertEquals(ExtractionProgressActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFaceTokenWaitsForBothSidesAndAnEmptyPhotoIsRefused() {
        val check = openCheckFromRecords()
        photograph(check, R.id.ivCardBack, CameraActivity.TYPE_BADGE, ByteArray(0))
        Wallet.idleUntil { ShadowToast.getTextOfLatestToast() == "图片为空" }
        assertEquals("图片为空", ShadowToast.getTextOfLatestToast())

        val token = Wallet.post("api/face_id_verify/get_token")
        assertTrue(token, token.contains("请先上传身份证正反面"))
    }
}
