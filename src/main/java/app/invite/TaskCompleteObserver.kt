/*
 * Shared YmConfig novel-task observer that shows a toast when a reading task completes;
 * BookStoreFragment registers its single instance.
 */
package app.invite

import app.util.AppUtils
import com.iBookStar.views.YmConfig

/**
 * 阅读任务完成监听
 */
class TaskCompleteObserver : YmConfig.MNovelTaskObserver {
    override fun onTaskComplete() {
        AppUtils.showShortToast("阅读任务已做完")
    }

    companion object {
        val instance: TaskCompleteObserver = TaskCompleteObserver()
    }
}
