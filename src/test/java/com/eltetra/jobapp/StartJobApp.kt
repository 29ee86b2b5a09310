package com.eltetra.jobapp

import com.eltetra.duowanenvelope.StartScreen
import com.eltetra.jobapp.ui.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File

/**
 * The start command of jobapp (README): runs it as its own program (its App is the Application) from its
 * launcher under Robolectric against the stub server, prints the resumed activity and the texts on screen
 * and writes target/screen-jobapp.png. Not part of the test run; `-Dtest=StartJobApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class StartJobApp {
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
        StartScreen.runFromLauncher(SplashActivity::class.java, "1500", File("target/screen-jobapp.png"))
    }
}
