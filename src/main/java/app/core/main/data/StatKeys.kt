package app.core.main.data

/**
 * Event names counted through StatManager (app.core.main.data.EventLogger): the share results, and the
 * older task screens' events, each once per time and, "_uv", once per user and day.
 */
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

    // The older task screens (CPA task, task list, newcomer tasks, float window, exit dialog).
    @JvmStatic
    fun cpaContinueCustomEvent(): String = "cpa_continue_uv"

    @JvmStatic
    fun cpaContinueEvent(): String = "cpa_continue"

    @JvmStatic
    fun cpaDownloadCompleteCustomEvent(): String = "cpa_download_complete_uv"

    @JvmStatic
    fun cpaDownloadCompleteEvent(): String = "cpa_download_complete"

    @JvmStatic
    fun cpaDownloadErrorCustomEvent(): String = "cpa_download_error_uv"

    @JvmStatic
    fun cpaDownloadErrorEvent(): String = "cpa_download_error"

    @JvmStatic
    fun cpaDownloadStartCustomEvent(): String = "cpa_download_start_uv"

    @JvmStatic
    fun cpaDownloadStartEvent(): String = "cpa_download_start"

    @JvmStatic
    fun cpaGetRewardCustomEvent(): String = "cpa_get_reward_uv"

    @JvmStatic
    fun cpaGetRewardEvent(): String = "cpa_get_reward"

    @JvmStatic
    fun cpaGiveUpCustomEvent(): String = "cpa_give_up_uv"

    @JvmStatic
    fun cpaGiveUpDialogCustomEvent(): String = "cpa_give_up_dialog_uv"

    @JvmStatic
    fun cpaGiveUpDialogEvent(): String = "cpa_give_up_dialog"

    @JvmStatic
    fun cpaGiveUpEvent(): String = "cpa_give_up"

    @JvmStatic
    fun cpaInstalledCustomEvent(): String = "cpa_installed_uv"

    @JvmStatic
    fun cpaInstalledEvent(): String = "cpa_installed"

    @JvmStatic
    fun cpaMarketConfirmCustomEvent(): String = "cpa_market_confirm_uv"

    @JvmStatic
    fun cpaMarketConfirmEvent(): String = "cpa_market_confirm"

    @JvmStatic
    fun cpaOpenAppCustomEvent(): String = "cpa_open_app_uv"

    @JvmStatic
    fun cpaOpenAppEvent(): String = "cpa_open_app"

    @JvmStatic
    fun cpaPlayTimeFinishCustomEvent(): String = "cpa_play_time_finish_uv"

    @JvmStatic
    fun cpaPlayTimeFinishEvent(): String = "cpa_play_time_finish"

    @JvmStatic
    fun cpaReinstallHintCustomEvent(): String = "cpa_reinstall_hint_uv"

    @JvmStatic
    fun cpaReinstallHintEvent(): String = "cpa_reinstall_hint"

    @JvmStatic
    fun cpaRewardFailedCustomEvent(): String = "cpa_reward_failed_uv"

    @JvmStatic
    fun cpaRewardFailedEvent(): String = "cpa_reward_failed"

    @JvmStatic
    fun cpaRewardSuccessCustomEvent(): String = "cpa_reward_success_uv"

    @JvmStatic
    fun cpaRewardSuccessEvent(): String = "cpa_reward_success"

    @JvmStatic
    fun cpaRewardWaitCustomEvent(): String = "cpa_reward_wait_uv"

    @JvmStatic
    fun cpaRewardWaitEvent(): String = "cpa_reward_wait"

    @JvmStatic
    fun cpaStatusReportCustomEvent(): String = "cpa_status_report_uv"

    @JvmStatic
    fun cpaStatusReportEvent(): String = "cpa_status_report"

    @JvmStatic
    fun cpaStatusReportFailedCustomEvent(): String = "cpa_status_report_failed_uv"

    @JvmStatic
    fun cpaStatusReportFailedEvent(): String = "cpa_status_report_failed"

    @JvmStatic
    fun cpaStatusReportSuccessCustomEvent(): String = "cpa_status_report_success_uv"

    @JvmStatic
    fun cpaStatusReportSuccessEvent(): String = "cpa_status_report_success"

    @JvmStatic
    fun cpaTaskPageCustomEvent(): String = "cpa_task_page_uv"

    @JvmStatic
    fun cpaTaskPageEvent(): String = "cpa_task_page"

    @JvmStatic
    fun cpaTaskStartCustomEvent(): String = "cpa_task_start_uv"

    @JvmStatic
    fun cpaTaskStartEvent(): String = "cpa_task_start"

    @JvmStatic
    fun cpaTimeoutCustomEvent(): String = "cpa_timeout_uv"

    @JvmStatic
    fun cpaTimeoutEvent(): String = "cpa_timeout"

    @JvmStatic
    fun exitHomeEventKey(): String = "exit_home"

    @JvmStatic
    fun exitHomeStatKey(): String = "exit_home_uv"

    @JvmStatic
    fun exitWelfareEventKey(): String = "exit_welfare"

    @JvmStatic
    fun exitWelfareStatKey(): String = "exit_welfare_uv"

    @JvmStatic
    fun floatDialogOkEvent(): String = "float_dialog_ok"

    @JvmStatic
    fun floatDialogOkStat(): String = "float_dialog_ok_uv"

    @JvmStatic
    fun floatDialogRefuseEvent(): String = "float_dialog_refuse"

    @JvmStatic
    fun floatDialogRefuseStat(): String = "float_dialog_refuse_uv"

    @JvmStatic
    fun floatDialogShowEvent(): String = "float_dialog_show"

    @JvmStatic
    fun floatDialogShowStat(): String = "float_dialog_show_uv"

    @JvmStatic
    fun floatPermissionDeniedEvent(): String = "float_permission_denied"

    @JvmStatic
    fun floatPermissionDeniedStat(): String = "float_permission_denied_uv"

    @JvmStatic
    fun floatPermissionGrantedEvent(): String = "float_permission_granted"

    @JvmStatic
    fun floatPermissionGrantedStat(): String = "float_permission_granted_uv"

    @JvmStatic
    fun taskListOpened(): String = "task_list_opened"

    @JvmStatic
    fun taskListOpenedStat(): String = "task_list_opened_uv"

    @JvmStatic
    fun taskTabSelected(): String = "task_tab_selected"

    @JvmStatic
    fun taskTabSelectedStat(): String = "task_tab_selected_uv"

    const val newerChildClickStart = "newer_child_click"

    const val newerChildClickEnd = "newer_child_click_uv"

    const val newerItemClickStart = "newer_item_click"

    const val newerItemClickEnd = "newer_item_click_uv"

    const val newerTotalClickStart = "newer_total_click"

    const val newerTotalClickEnd = "newer_total_click_uv"

    const val newerTotalRewardStart = "newer_total_reward"

    const val newerTotalRewardEnd = "newer_total_reward_uv"

    @JvmStatic
    val xianyuEvent: String = "xianyu_mini_program"

    @JvmStatic
    val xianyuUserEvent: String = "xianyu_mini_program_uv"

    /** A task type the home card list has no card for (label: the type). */
    @JvmStatic
    fun taskType(): String = "task_type_unknown"

    // The welfare center's events, each under its two statistics calls (EventLogger.logEvent and
    // reportEvent, both counted each time; a label goes along).
    @JvmStatic
    fun dailyTaskClick(): String = "welfare_daily_task_click"

    @JvmStatic
    fun dailyTaskClickReport(): String = "welfare_daily_task_click_report"

    @JvmStatic
    fun bannerClick(): String = "welfare_banner_click"

    @JvmStatic
    fun bannerClickReport(): String = "welfare_banner_click_report"

    @JvmStatic
    fun signClick(): String = "welfare_sign_click"

    @JvmStatic
    fun signClickReport(): String = "welfare_sign_click_report"

    @JvmStatic
    fun signDayClick(): String = "welfare_sign_day_click"

    @JvmStatic
    fun signDayClickReport(): String = "welfare_sign_day_click_report"

    @JvmStatic
    fun signSuccess(): String = "welfare_sign_success"

    @JvmStatic
    fun signSuccessReport(): String = "welfare_sign_success_report"

    // The older home list's events: counted each time (EventLogger.logEvent*) and once per user and
    // day (EventLogger.trackEvent*, "Track", "_uv").
    @JvmStatic
    fun customItemClick(): String = "home_custom_item_click"

    @JvmStatic
    fun customItemClickTrack(): String = "home_custom_item_click_uv"

    @JvmStatic
    fun secondCustomItemClick(): String = "home_second_custom_item_click"

    @JvmStatic
    fun secondCustomItemClickTrack(): String = "home_second_custom_item_click_uv"

    @JvmStatic
    fun dailySignClick(): String = "home_daily_sign_click"

    @JvmStatic
    fun dailySignClickTrack(): String = "home_daily_sign_click_uv"

    @JvmStatic
    fun shareInviteClick(): String = "home_share_invite_click"

    @JvmStatic
    fun shareInviteClickTrack(): String = "home_share_invite_click_uv"

    @JvmStatic
    fun videoTaskClick(): String = "home_video_task_click"

    @JvmStatic
    fun videoTaskClickTrack(): String = "home_video_task_click_uv"

    @JvmStatic
    fun smartTaskClick(): String = "home_smart_task_click"

    @JvmStatic
    fun smartTaskClickTrack(): String = "home_smart_task_click_uv"

    @JvmStatic
    fun asoApplySuccess(): String = "aso_task_apply_success_pv"

    @JvmStatic
    fun asoApplySuccessTrack(): String = "aso_task_apply_success_uv"

    @JvmStatic
    fun asoApplyFailed(): String = "aso_task_apply_failed"

    @JvmStatic
    fun asoApplyFailedTrack(): String = "aso_task_apply_failed_uv"
}
