/*
 * Gets either the loaded AboutUs data or an error message for the about-us screen.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.AboutUs

/**
 * 关于我们视图
 */
interface AboutUsView : LifecycleView<ActionListener> {
    fun showAboutUs(aboutUs: AboutUs)
    fun showError(message: String)
}
