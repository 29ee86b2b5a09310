package app.listener

import com.eltetra.duowanenvelope.view.SplashActivity

/**
 * 开屏页面导航任务
 */
class SplashNavigateTask(private val activity: SplashActivity) : Runnable {

    override fun run() {
        // The task only calls exitApp; it starts no other screen.
        SplashActivity.exitApp(activity)
    }
}
