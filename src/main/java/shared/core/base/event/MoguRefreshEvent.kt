package shared.core.base.event

/**
 * The Moku (蘑菇) tasks changed: refreshType "Refresh_ALL_ASO" or "Refresh_ALL_GAOE" names the
 * lists to reload.
 */
class MoguRefreshEvent(val refreshType: String)
