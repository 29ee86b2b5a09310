package com.eltetra.duowanenvelope.bean

/**
 * Shared defaults of the beans: the withdrawal amounts (yuan) offered when the server sends none; the
 * offer-wall and MD SDK credentials of manager/AdsManager (placeholders, as in app/manager/TaskManager:
 * the real ones are not in the tree).
 */
object CommonString {
    val defultAllowNumberList: MutableList<Int> = mutableListOf(1, 10, 30)
    const val ymAppId = "YOUR_YM_APP_ID"
    const val ymKey = "YOUR_YM_APP_SECRET"
    const val smallAppId = "YOUR_AD_CID"
    const val smallKey = "YOUR_AD_APP_KEY"
}
