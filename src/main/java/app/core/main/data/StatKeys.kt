package app.core.main.data

/** Event names of the share results counted through StatManager. */
object StatKeys {
    @JvmStatic
    fun qqShareCompleteKey(): String = "share_qq_complete"

    @JvmStatic
    fun shareCompleteKey(): String = "share_complete"
}
