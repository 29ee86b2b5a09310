package app.core.main.data

/**
 * Event names counted through StatManager: the share results, and those of the older screens
 * (a key and its "Report" twin are the pv and uv counts of one event).
 */
object StatKeys {
    @JvmStatic
    fun qqShareCompleteKey(): String = "share_qq_complete"

    @JvmStatic
    fun shareCompleteKey(): String = "share_complete"

    @JvmStatic
    val xianyuEvent: String = "xianyu_mini_program_pv"

    @JvmStatic
    val xianyuUserEvent: String = "xianyu_mini_program_uv"

    /** A task type the home card list has no card for (label: the type). */
    @JvmStatic
    fun taskType(): String = "task_type_unknown"

    /** A daily task of the welfare center (label: its row). */
    @JvmStatic
    fun dailyTaskClick(): String = "welfare_daily_task_click_pv"

    @JvmStatic
    fun dailyTaskClickReport(): String = "welfare_daily_task_click_uv"

    /** A banner (label: its position). */
    @JvmStatic
    fun bannerClick(): String = "banner_click_pv"

    @JvmStatic
    fun bannerClickReport(): String = "banner_click_uv"

    /** The sign-in of the day. */
    @JvmStatic
    fun signClick(): String = "sign_first_click_btn_pv"

    @JvmStatic
    fun signClickReport(): String = "sign_first_click_btn_uv"

    /** A day of the sign-in grid (label: the day). */
    @JvmStatic
    fun signDayClick(): String = "sign_day_click_pv"

    @JvmStatic
    fun signDayClickReport(): String = "sign_day_click_uv"

    /** A sign-in the server took. */
    @JvmStatic
    fun signSuccess(): String = "sign_first_click_success_pv"

    @JvmStatic
    fun signSuccessReport(): String = "sign_first_click_success_uv"
}
