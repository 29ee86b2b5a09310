package common.core.business.manager

import app.manager.StatManager

/** LoginManager's statistics calls, sent through the app's StatManager. */
object EventReporter {
    fun onEvent(id: String) = StatManager.getInstance().trackEvent(id)

    fun onStatEvent(id: String) = StatManager.getInstance().trackDailyEvent(id)

    fun onEventValue(id: String, value: Int) = StatManager.getInstance().trackEventWithLabel(id, value.toString())

    fun onStatEventLabel(id: String, label: String) = StatManager.getInstance().trackDailyEvent(id, label)

    fun reportException(e: Throwable) = StatManager.getInstance().reportError(e)
}
