package com.eltetra.duowanenvelope

import com.eltetra.duowanenvelope.view.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File

/**
 * The start command of the main app (README): runs it from its launcher under Robolectric against the stub
 * server, prints the resumed activity and the texts on screen and writes target/screen-main.png.
 * Not part of the test run (its name matches no Surefire pattern); `-Dtest=StartMain` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMain {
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
        StartScreen.runFromLauncher(SplashActivity::class.java, "500", File("target/screen-main.png"))
    }
}
