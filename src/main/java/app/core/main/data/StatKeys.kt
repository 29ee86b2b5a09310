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

    // The older screens' page and click counts (pv through StatManager.trackEvent, uv through
    // trackDailyEvent); the auth hint counts under the names ExtractionProgressActivity uses.
    @JvmStatic
    fun balancePageKey(): String = "balance_page_pv"

    @JvmStatic
    fun balanceEventKey(): String = "balance_page_uv"

    @JvmStatic
    fun withdrawProgressEvent(): String = "withdraw_progress_pv"

    @JvmStatic
    fun withdrawProgressEventExtra(): String = "withdraw_progress_uv"

    @JvmStatic
    fun authHintEvent(): String = "need_auth_click_pv"

    @JvmStatic
    fun authHintEventExtra(): String = "need_auth_click_uv"

    @JvmStatic
    fun messagePageKey(): String = "message_page_pv"

    @JvmStatic
    fun messagePageDetailKey(): String = "message_page_uv"

    @JvmStatic
    fun messageAuthHintKey(): String = "need_auth_click_pv"

    @JvmStatic
    fun messageAuthHintDetailKey(): String = "need_auth_click_uv"

    @JvmStatic
    fun statKeyOne(): String = "friends_page_pv"

    @JvmStatic
    fun statKeyTwo(): String = "friends_page_uv"

    @JvmStatic
    fun userInfoPageKey(): String = "user_info_page_pv"

    @JvmStatic
    fun userInfoEventKey(): String = "user_info_page_uv"

    // The withdraw video dialog's watched-video count and the withdrawal's count (EventLogger keys).
    @JvmStatic
    fun watchCountKey(): String = "withdraw_video_watch_count"

    @JvmStatic
    fun watchCountTimeKey(): String = "withdraw_video_watch_count_day"

    @JvmStatic
    fun withdrawCountKey(): String = "withdraw_video_withdraw_count"

    @JvmStatic
    fun withdrawCountTimeKey(): String = "withdraw_video_withdraw_count_day"
}
