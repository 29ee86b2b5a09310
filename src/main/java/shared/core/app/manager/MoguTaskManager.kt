package shared.core.app.manager

import android.content.Context
import android.content.Intent
import app.manager.AccountManager
import com.eltetra.moguapi_lib.ui.activity.TaskDetailActivity

/**
 * Opens a Moku (蘑菇星球) task of the task lists on the Moku library's detail page, for the
 * logged-in user.
 */
class MoguTaskManager private constructor() {

    fun openTask(context: Context, taskDataId: Int?) {
        val intent = Intent(context, TaskDetailActivity::class.java)
        intent.putExtra("taskDataId", taskDataId ?: 0)
        intent.putExtra("userId", AccountManager.getInstance().getUserInfo().userId.toString())
        context.startActivity(intent)
    }

    companion object {
        private val shared by lazy { MoguTaskManager() }

        @JvmStatic
        fun getInstance(): MoguTaskManager = shared
    }
}
