package app.core.main.data

/** Event names of the share results counted through StatManager. */
object StatKeys {
    /** The game center's page view and its entry (CmGameActivity). */
    @JvmStatic
    fun cmGamePageKey(): String = "event_page_cm_game"

    @JvmStatic
    fun cmGameEventKey(): String = "event_cm_game"

    @JvmStatic
    fun qqShareCompleteKey(): String = "share_qq_complete"

    @JvmStatic
    fun shareCompleteKey(): String = "share_complete"
}
