package app.core.main.util

import android.text.TextUtils
import app.util.AppUtils
import com.eltetra.duowanenvelope.bean.response.AppConfigBean
import com.google.gson.Gson

/** The app config the server sent (stored as "app_config" by the main screen and the task tab), read as AppConfigBean. */
object AppConfigManager {
    @JvmStatic
    fun config(): AppConfigBean? {
        val stored = AppUtils.getStringPref("app_config", "")
        return if (TextUtils.isEmpty(stored)) null else Gson().fromJson(stored, AppConfigBean::class.java)
    }
}
