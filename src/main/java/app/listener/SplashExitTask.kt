/*
 * A Runnable that closes the app from the splash screen through SplashActivity.exitApp when run.
 */
package app.listener

import com.eltetra.duowanenvelope.view.SplashActivity

/**
 * 开屏页面退出任务
 */
class SplashExitTask(private val activity: SplashActivity) : Runnable {

    override fun run() {
        SplashActivity.exitApp(activity)
    }
}
