package com.eltetra.moguapi_lib

import android.app.Activity
import android.os.Looper
import android.widget.Button
import com.eltetra.duowanenvelope.StartScreen
import com.eltetra.moguapi_lib.ui.activity.MainActivity
import com.eltetra.moguapi_lib.ui.activity.MokuMainActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The start command of the Moku demo (README): runs it under Robolectric from its launcher
 * (moguapi_lib MainActivity) against the stub server, taps "打开蘑菇星球" as a user would, prints
 * each resumed screen and its texts and writes the task list to target/screen-moku.png.
 * Not part of the test run (its name matches no Surefire pattern); `-Dtest=StartMoku` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMoku {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.startForApp()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun start() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show(launcher)
        launcher.findViewById<Button>(R.id.btn_open_sdk).performClick()
        val opened = Robolectric.buildActivity(MokuMainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val millis = System.getProperty("start.millis", "1500").toLong()
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        show(opened)
        StartScreen.writePng(listOf(opened.window.decorView), File("target/screen-moku.png"))
    }

    private fun show(activity: Activity) {
        println("Resumed activity: " + activity.javaClass.name)
        println("Texts on screen:")
        StartScreen.printTexts(activity.window.decorView)
    }
}
