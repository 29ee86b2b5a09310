package app.mvp.contract

import app.base.LifecycleView

interface SwitchView : LifecycleView<IndexCallback> {
    /**
     * One flag drives both showing and hiding the loading state.
     */
    fun setLoading(isLoading: Boolean)
}
