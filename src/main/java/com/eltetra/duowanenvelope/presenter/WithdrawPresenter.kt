/*
 * Submits an Alipay withdrawal and loads withdrawal options for the withdraw view. getAllowNumber
 * fetches the config as request 16, stores its fee in mFee and passes the fee and allowed steps to
 * the view. getWithdraw posts request 12 and, on success, deducts amount plus mFee from the cached
 * user balance. The deduction uses whatever fee getAllowNumber last loaded, so calling it first
 * keeps the local balance in step with the server's fee.
 */
package com.eltetra.duowanenvelope.presenter

import android.text.TextUtils

import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.CommonString
import com.eltetra.duowanenvelope.bean.request.WithdrawBean
import com.eltetra.duowanenvelope.bean.response.EmptyResponse
import com.eltetra.duowanenvelope.bean.response.RspWithdrawalConfig
import com.eltetra.duowanenvelope.contract.WithdrawContract
import com.eltetra.duowanenvelope.manager.UserManager
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.LogUtil

import org.json.JSONObject

class WithdrawPresenter(private val view: WithdrawContract.View) : WithdrawContract.Presenter {
    /**
     * Fee added to each withdrawal when the local balance is reduced; it stays 0.5 until a config
     * load replaces it.
     */
    var mFee:Float=0.5f


    init {
        view.setPresenter(this)
    }

    override fun start() {


    }


    override fun getWithdraw(amount: Float, alipayAccount: String) {
        val withdrawBean = WithdrawBean()
        withdrawBean.amount = amount
        withdrawBean.alipayAccount = alipayAccount
        val json = JSONObject()
        json.put("payment_type",1)
        json.put("amount",amount)
        json.put("alipay_account",alipayAccount)
        DwHttpClient(DuowanApp.getApplicationContext(), 12, json, EmptyResponse::class.java, object :DwRequestListener<EmptyResponse>{
            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                // Shows the server message when there is one, else a fixed fallback text.
                view.withdrawFial(if (TextUtils.isEmpty(msg)) "提现失败" else msg!!)
            }

            override fun onSuccessLoadData(api: Int, data: EmptyResponse?) {
                val userManager = UserManager.getInstance(view.applicationContext)
                val userInfo = userManager.userInfo
                // Updates the balance locally instead of reloading it: balance 10, amount 5 and
                // fee 0.5 leave 4.5. cacheUserInfo then stores that value.
                userInfo.balance = userInfo.balance-(amount+mFee)
                userManager.cacheUserInfo()
                view.withdrawSucces()
            }
        }).request()
    }

    override fun getAllowNumber() {
        DwHttpClient(view.applicationContext, 16, RspWithdrawalConfig::class.java, object : DwRequestListener<RspWithdrawalConfig> {
            override fun onLoginRequire(api: Int) {
                view.toLoginActivity()
            }

            override fun onSuccessLoadData(api: Int, data: RspWithdrawalConfig?) {
                LogUtil.debug("load withdrawConfig success?:${data != null}")
                // A null body makes no view call and keeps the previous fee.
                if (data != null) {
                    mFee = data.fee
                    view.feeNumber(data.fee)
                    view.getAllowNumberSucces(data.step)
                }
            }

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                LogUtil.log("get allow number failed:"+statusCode+","+msg)
                // On failure the view gets a built-in default list of allowed amounts, and mFee
                // keeps its current value.
                view.getAllowNumberFial(CommonString.defultAllowNumberList)
            }
        }).request()

    }

}
