package app.core.main.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.eltetra.duowanenvelope.DuowanApp
import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.response.AppConfigBean
import com.google.gson.Gson

/**
 * The app config the server sent (stored as "app_config" by the main screen and the task tab), read as
 * AppConfigBean; and the older task screens' own flags (prefs file "app_config_flags"): the newcomer
 * tasks' state that view/NewerTaskActivity and view/TaskListActivity keep, and the two flags
 * view/CpaTaskActivity reads (nothing in the tree sets those; they read false).
 */
object AppConfigManager {
    @JvmStatic
    fun config(): AppConfigBean? {
        val stored = AppUtils.getStringPref("app_config", "")
        return if (TextUtils.isEmpty(stored)) null else Gson().fromJson(stored, AppConfigBean::class.java)
    }

    private val flags: SharedPreferences
        get() = DuowanApp.getAppContext().getSharedPreferences("app_config_flags", Context.MODE_PRIVATE)

    /** The end of the newcomer offer (seconds), as the newcomer-task list last sent it. */
    @JvmStatic
    var expiredTime: Long
        get() = flags.getLong("newer_expired_time", 0L)
        set(value) = flags.edit().putLong("newer_expired_time", value).apply()

    /** Whether the newcomer offer's total (surprise) reward was claimed. */
    @JvmStatic
    var isTotalRewardClaimed: Boolean
        get() = flags.getBoolean("newer_total_claimed", false)
        set(value) = flags.edit().putBoolean("newer_total_claimed", value).apply()

    /** Whether the newcomer red-packet popup was shown once. */
    @JvmStatic
    var hasNewerPopupShown: Boolean
        get() = flags.getBoolean("newer_popup_shown", false)
        set(value) = flags.edit().putBoolean("newer_popup_shown", value).apply()

    /** Whether every newcomer task is done (or the offer ended). */
    @JvmStatic
    var isAllTasksFinished: Boolean
        get() = flags.getBoolean("newer_all_finished", false)
        set(value) = flags.edit().putBoolean("newer_all_finished", value).apply()

    @JvmStatic
    fun setNewerTaskFinished(finished: Boolean) {
        isAllTasksFinished = finished
    }

    @JvmStatic
    fun isAuditMode(): Boolean = flags.getBoolean("audit_mode", false)

    /** A flag of the older home list (with the user's is_new, it lets the red-packet row show); nothing sets it. */
    @JvmStatic
    fun isDelComplianceNew(): Boolean = flags.getBoolean("del_compliance_new", false)

    @JvmStatic
    fun isNewUserRewardDone(): Boolean = flags.getBoolean("new_user_reward_done", false)
}
