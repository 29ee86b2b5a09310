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
}
