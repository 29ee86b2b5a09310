/*
 * Actions on an Alipay account: verify an account string, or submit or save request data.
 */
package app.mvp.contract

import com.eltetra.duowanenvelope.bean.request.ReqAlipayMessBean

interface AlipayCallback {
    fun verifyAlipay(account: String)
    fun submitAlipay(bean: ReqAlipayMessBean)
    fun saveAlipay(bean: ReqAlipayMessBean)
}
