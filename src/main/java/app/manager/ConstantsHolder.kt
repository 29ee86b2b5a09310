/*
 * Groups string keys for ad user status, ad message and cash-to-point ratio as compile-time
 * constants.
 */
package app.manager

class ConstantsHolder {


    companion object {
        const val REFLECT_AD_USER_STATUS = "reflect_advert_user_status"

        const val REFLECT_AD_MESSAGE = "reflect_advert_msg"

        const val REFLECT_CASH_POINT_RATIO =  "reflect_cash_point_ratio"
    }
}
