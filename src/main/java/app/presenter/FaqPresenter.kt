/*
 * Loads the FAQ list from the data service and passes it to CommonQuesView, falling back to the
 * questions bundled in AppConfig.faqJson. The request goes through NetworkTransformer with false
 * as its second argument, and BaseObserver splits the outcome into onSuccess and onFailure. A
 * non-empty server list goes to showMoreQuestions. An empty or missing list, or any failure,
 * parses the local JSON with the shared Gson instance and goes to showQuestions.
 */
package app.presenter

import app.manager.AppConfig
import app.mvp.contract.CommonQuesView
import app.mvp.contract.DoneCallback
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.storage.GsonHolder
import app.storage.LogUtils
import com.eltetra.duowanenvelope.bean.response.CommonQues
import com.eltetra.duowanenvelope.bean.response.RspCommonFAQ

/**
 * Registers itself with the view on construction; the view then starts loading through loadFaq.
 */
class FaqPresenter(private val view: CommonQuesView) : DoneCallback {
    init {
        view.presenter = this
    }

    override fun loadFaq() {
        ApiFactory.createDataService()
                .faq
                .compose(NetworkTransformer<RspCommonFAQ>(view, false))
                .subscribe(object : BaseObserver<RspCommonFAQ>() {
                    public override fun onSuccess(data: RspCommonFAQ?) {
                        // Server data goes to showMoreQuestions, while the local fallback goes to
                        // showQuestions.
                        if (data?.faq != null && data.faq!!.size > 0) {
                            view.showMoreQuestions(data.faq!!)
                        } else {
                            // 接口没有返回数据时使用本地配置的问题列表
                            val faqData = AppConfig.faqJson
                            val gson = GsonHolder.instance
                            // The anonymous TypeToken subclass keeps List<CommonQues> at runtime,
                            // so Gson builds CommonQues elements rather than generic maps.
                            val faqList = gson.fromJson<List<CommonQues>>(faqData, QuesListType().getType())
                            view.showQuestions(faqList)
                        }
                    }

                    // A failed request shows the same local list as an empty response, after
                    // logging the code and message.
                    override fun onFailure(code: Int, msg: String?) {
                        LogUtils.logWarn("status code:"+code +",msg:"+msg)
                        val faqData = AppConfig.faqJson
                        val gson = GsonHolder.instance
                        // QuesListTypeToken describes the same List<CommonQues> type as
                        // QuesListType, so both branches parse identically.
                        val faqList = gson.fromJson<List<CommonQues>>(faqData, QuesListTypeToken().getType())
                        view.showQuestions(faqList)
                    }
                })

    }

}
