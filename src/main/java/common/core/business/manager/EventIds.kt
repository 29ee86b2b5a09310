package common.core.business.manager

/** Statistic event ids of the one-key login (LoginManager): each event counted per time and, "Stat", per user and day. */
object EventIds {
    const val flashLoginStart = "flash_login_start"
    const val flashLoginStartStat = "flash_login_start_uv"
    const val flashLoginNoSim = "flash_login_no_sim"
    const val flashLoginNoSimStat = "flash_login_no_sim_uv"
    const val flashLoginNetworkUnavailable = "flash_login_network_unavailable"
    const val flashLoginNetworkUnavailableStat = "flash_login_network_unavailable_uv"
    const val flashLoginNetworkAvailable = "flash_login_network_available"
    const val flashLoginNetworkAvailableStat = "flash_login_network_available_uv"
    const val flashLoginAuthPageShown = "flash_login_auth_page_shown"
    const val flashLoginAuthPageShownStat = "flash_login_auth_page_shown_uv"
    const val flashLoginAuthPageFailed = "flash_login_auth_page_failed"
    const val flashLoginAuthPageFailedStat = "flash_login_auth_page_failed_uv"
    const val flashLoginGetNumberSuccess = "flash_login_get_number_success"
    const val flashLoginGetNumberSuccessStat = "flash_login_get_number_success_uv"
    const val flashLoginGetNumberFailed = "flash_login_get_number_failed"
    const val flashLoginGetNumberFailedStat = "flash_login_get_number_failed_uv"
    const val flashLoginNetworkAuthFailed = "flash_login_network_auth_failed"
    const val flashLoginNetworkAuthFailedStat = "flash_login_network_auth_failed_uv"
    const val flashLoginInitFailed = "flash_login_init_failed"
    const val flashLoginInitFailedStat = "flash_login_init_failed_uv"
}
