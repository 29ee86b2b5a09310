package app.core.main.data

/**
 * The share title and slogan a page shows before its script sets its own (the invite tab's wording),
 * and the app key of the JieTu mini-program wall (the task tab's wall uses the same placeholder).
 */
object ShareDefaults {
    /**
     * The app's CmGame SDK registration (app id, host, info id), which the game center falls back
     * to when its link carries none. It is not in the tree: placeholders the SDK stand-in accepts.
     */
    @JvmStatic
    fun getAppId(): String = "cmgame-app-id"

    @JvmStatic
    fun getAppHost(): String = "https://cmgame.example/"

    @JvmStatic
    fun getCmGameInfoId(): String = "cmgame-info-id"

    /** The entertainment tab's names for the same id and host. */
    @JvmStatic
    fun getGameAppId(): String = getAppId()

    @JvmStatic
    fun getGameAppKey(): String = getAppHost()

    @JvmStatic
    fun defaultTitle(): String = "这个App每天都能赚零花钱"

    @JvmStatic
    fun defaultSlogan(): String = "手机体验3分钟，每月到手1000元以上，快来一起玩吧~"

    /** The reason a rejected identity check shows (the records' 认证不通过原因 dialog). */
    @JvmStatic
    fun appealFailReason(): String = "您提交的身份信息与提现账户实名信息不一致，认证未通过。每个用户只能认证一次，如有疑问请联系客服。"

    @JvmStatic
    fun authFailReason(): String = appealFailReason()

    @JvmStatic
    val jieTuAppId: String = "YOUR_JIETU_APP_ID"
}
