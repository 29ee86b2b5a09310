/*
 * Loads the common-question list and makes sure the view always receives a list to show.
 * getQuestion sends one request through DwHttpClient. A server list with at least one entry goes
 * to getSucces. A failed request, a null body or an empty faq list all fall back to questions
 * parsed from the bundled JSON string, and that list goes to getFial. Construction registers the
 * presenter with its view.
 */
package com.eltetra.duowanenvelope.presenter

import com.google.gson.reflect.TypeToken
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.bean.CommonString
import com.eltetra.duowanenvelope.bean.response.CommonQues
import com.eltetra.duowanenvelope.bean.response.RspCommonFAQ
import com.eltetra.duowanenvelope.contract.CommonQuesContract
import com.eltetra.duowanenvelope.net.DwHttpClient
import com.eltetra.duowanenvelope.net.DwRequestListener
import com.eltetra.duowanenvelope.util.JsonUtil

class CommonQuesPresenter(private val view: CommonQuesContract.View) : CommonQuesContract.Presenter {

    init {
        view.setPresenter(this)
    }

    override fun getQuestion() {
        DwHttpClient(DuowanApp.applicationContext, 14, RspCommonFAQ::class.java, object : DwRequestListener<RspCommonFAQ> {

            override fun onFailure(api: Int, statusCode: Int, msg: String?) {
                // An anonymous TypeToken subclass keeps the full List<CommonQues> type, which a
                // plain class literal cannot express because of generic erasure.
                var rsp = JsonUtil.getInstance().fromJson<List<CommonQues>>(CommonString.defultCommonQuestionJson, object : TypeToken<List<CommonQues>>() {}.type)
                view.getFial(rsp)
            }

            override fun onLoginRequire(api: Int) {
            }

            override fun onSuccessLoadData(api: Int, data: RspCommonFAQ?) {
                // Fall back to the bundled default questions when the server returns none
                if (null == data || null == data.faq || data.faq!!.size <= 0) {
                    var rsp = JsonUtil.getInstance().fromJson<List<CommonQues>>(CommonString.defultCommonQuestionJson, object : TypeToken<List<CommonQues>>() {}.type)
                    view.getFial(rsp)
                } else {
                    view.getSucces(data.faq!!)
                }
            }
        }).request()
    }

    override fun start() {

    }
}
