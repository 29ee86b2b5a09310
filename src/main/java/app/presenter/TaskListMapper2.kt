/*
 * Maps a game task config response to its GameTaskItem list inside an RxJava chain; the class
 * holds no state, so the single INSTANCE can be shared.
 */
package app.presenter

import com.eltetra.duowanenvelope.bean.adapter.GameTaskItem
import com.eltetra.duowanenvelope.bean.response.RspGameTaskConfig
import io.reactivex.functions.Function

// 取出任务配置里的列表，没有时返回空列表
class TaskListMapper2<T, R> : Function<RspGameTaskConfig, List<GameTaskItem>> {
    override fun apply(rspGame: RspGameTaskConfig): List<GameTaskItem> {
        return if (rspGame.list != null) rspGame.list!! else ArrayList()
    }

    companion object {
        @JvmField
        val INSTANCE = TaskListMapper2<Any, Any>()
    }
}
