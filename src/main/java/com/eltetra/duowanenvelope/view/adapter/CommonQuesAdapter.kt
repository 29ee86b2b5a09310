/*
 * Binds a question-and-answer row. It fills the question and answer texts, tags the row container
 * with the question, and gives that container an ArrowToggleListener built from the answer text
 * view and the arrow image.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.aso.task.adapter.ArrowToggleListener
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.bean.response.CommonQues

class CommonQuesAdapter: BaseRVAdapter<Any?>(R.layout.item_question) {
    override fun bindItem(viewHolder: BaseRVHolder, item: Any?, position: Int) {
        val commonQues = item as CommonQues?
        val tvAnswer = viewHolder.getView<TextView>(R.id.tv_answer)
        val imgRight = viewHolder.getView<ImageView>(R.id.img_right)
        viewHolder.setText(
            R.id.tv_question, commonQues?.question
        )
        // Turns each literal backslash-n pair in the stored answer into a real line break, so a
        // stored a\nb shows as two lines.
        viewHolder.setText(R.id.tv_answer, commonQues?.answer?.replace("\\n", "\n"))
        viewHolder.setTag(R.id.ll_common_question, commonQues?.question)
        // Each bind sets a new listener, which replaces the one a recycled row still carries.
        viewHolder.getView<View>(R.id.ll_common_question)
            .setOnClickListener(ArrowToggleListener(tvAnswer, imgRight))
    }
}
