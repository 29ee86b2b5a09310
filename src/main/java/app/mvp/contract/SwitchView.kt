package app.mvp.contract

import app.base.LifecycleView

interface SwitchView : LifecycleView<IndexCallback> {
    /**
     * rewarded is true once the task's reward was paid; either answer ends the loading state.
     */
    fun showRewarded(rewarded: Boolean)
}
