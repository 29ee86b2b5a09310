package app.core.main.data

/**
 * The share title and slogan a page shows before its script sets its own (the invite tab's wording),
 * and the app key of the JieTu mini-program wall (the task tab's wall uses the same placeholder).
 */
object ShareDefaults {
    @JvmStatic
    fun defaultTitle(): String = "这个App每天都能赚零花钱"

    @JvmStatic
    fun defaultSlogan(): String = "手机体验3分钟，每月到手1000元以上，快来一起玩吧~"

    @JvmStatic
    val jieTuAppId: String = "YOUR_JIETU_APP_ID"
}
