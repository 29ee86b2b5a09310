package app.manager

import app.api.ApiUrls

/**
 * Fixed app settings: the web pages the task list and the news tab open (on the app's own host,
 * so the app.api.baseUrl setting moves them with the API) and the FAQ shown when the server sends
 * none.
 */
object AppConfig {
    @JvmField
    val WEB_TASK_URL: String = ApiUrls.baseUrl + "web/task"

    const val WEB_TASK_TITLE = "更多任务"

    /** Titles of the news tab and the novel page; CommonWebActivity counts clicks on them apart. */
    const val newsCategory = "资讯"
    const val novelCategory = "小说"

    /** The news tab's page, on the app's own host like WEB_TASK_URL. */
    @JvmStatic
    fun getNewsCategory(): String = newsCategory

    @JvmStatic
    fun getNewsUrl(): String = ApiUrls.baseUrl + "web/news"

    /** A JSON list of CommonQues (id, question, answer, priority), all strings. */
    @JvmField
    var faqJson: String = """[
        {"id":"1","question":"如何赚取零钱？","answer":"在任务页选择任务，按步骤完成并提交审核，审核通过后奖励自动存入余额。","priority":"1"},
        {"id":"2","question":"如何提现？","answer":"在“我的”页面点击提现，先绑定支付宝账号，再选择提现金额提交，1-2个工作日内到账。","priority":"2"},
        {"id":"3","question":"任务审核没有通过怎么办？","answer":"请查看审核记录中的原因，按任务要求重新完成并上传正确的截图。","priority":"3"}
    ]"""
}
