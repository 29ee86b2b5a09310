package common.core.business.manager

/** App keys of the vendor SDKs (LoginManager's one-key login). Placeholder as the other SDK keys of the app. */
object AppKeys {
    const val flashLoginAppId = "YOUR_FLASH_LOGIN_APP_ID"
}
