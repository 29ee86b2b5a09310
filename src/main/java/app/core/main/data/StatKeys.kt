package app.core.main.data

/** Event names of the share results counted through StatManager. */
object StatKeys {
    /** The game center's page (CmGameActivity): each view, and once per user and day. */
    @JvmStatic
    fun cmGamePageKey(): String = "cm_game_page"

    @JvmStatic
    fun cmGameEventKey(): String = "cm_game_page_uv"

    @JvmStatic
    fun qqShareCompleteKey(): String = "share_qq_complete"

    @JvmStatic
    fun shareCompleteKey(): String = "share_complete"
}
