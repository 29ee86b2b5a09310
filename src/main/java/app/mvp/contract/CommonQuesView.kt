/*
 * Shows a first list of common questions and then further lists; typed with DoneCallback.
 */
package app.mvp.contract

import app.base.LifecycleView
import com.eltetra.duowanenvelope.bean.response.CommonQues

interface CommonQuesView : LifecycleView<DoneCallback> {
    fun showQuestions(list: List<CommonQues>)
    fun showMoreQuestions(list: List<CommonQues>)
}
