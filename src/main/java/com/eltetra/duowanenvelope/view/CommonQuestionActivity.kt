/*
 * Shows the FAQ list. initViews creates the FaqPresenter, sets up a vertical RecyclerView with
 * dividers and its adapter, and makes the back row finish the screen. It then calls loadFaq last.
 * Both view callbacks, showQuestions and showMoreQuestions, replace the adapter's whole data set.
 */
package com.eltetra.duowanenvelope.view

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.CommonQues
import com.eltetra.duowanenvelope.view.adapter.CommonQuesAdapter

import app.mvp.contract.DoneCallback
import app.mvp.contract.CommonQuesView
import app.presenter.FaqPresenter

class CommonQuestionActivity : DuowanBaseActivity(), CommonQuesView {
    companion object {
    }

    override lateinit var presenter: DoneCallback

    lateinit var llTitle: LinearLayout

    lateinit var rvQuestionList: RecyclerView

    private lateinit var viewAdapter: CommonQuesAdapter
    private lateinit var viewManager: RecyclerView.LayoutManager

    override fun getLayoutId(): Int {
        return R.layout.activity_common_question
    }

    override fun initViews() {
        presenter = FaqPresenter(this)
        viewAdapter = CommonQuesAdapter()
        viewManager = LinearLayoutManager(this)

        llTitle = findViewById(R.id.tlBack)
        rvQuestionList = findViewById(R.id.rv_question_list)
        // Tells the RecyclerView that item changes do not change its own size.
        rvQuestionList.setHasFixedSize(true)
        rvQuestionList.layoutManager = viewManager
        rvQuestionList.adapter = viewAdapter
        rvQuestionList.addItemDecoration(
            DividerItemDecoration(
                rvQuestionList.context,
                DividerItemDecoration.VERTICAL
            )
        )

        llTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        // Called after the adapter is attached, so any result passed to showQuestions has a list
        // to fill.
        presenter.loadFaq()
    }

    override fun showQuestions(quesList: List<CommonQues>) {
        viewAdapter.setNewData(quesList)

    }

    /**
     * The data is replaced rather than appended, so only the latest list shown is kept.
     */
    override fun showMoreQuestions(quesList: List<CommonQues>) {
        viewAdapter.setNewData(quesList)
    }


}
