/*
 * Shows a list of common questions loaded by a presenter, together with a back button and a
 * customer service entry. initViews builds the adapter and the RecyclerView before creating
 * FaqPresenter and calling loadFaq, so questAdapter is ready for showQuestions and
 * showMoreQuestions.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.manager.Router
import app.mvp.contract.CommonQuesView
import app.mvp.contract.DoneCallback
import app.presenter.FaqPresenter
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.CommonQues
import com.eltetra.duowanenvelope.view.adapter.CommonQuesAdapter
import kotlinx.android.synthetic.main.activity_service_help.*

class ServiceHelpActivity : DuowanBaseActivity(), CommonQuesView {
    override lateinit var presenter: DoneCallback
    private lateinit var questAdapter: CommonQuesAdapter


    override fun showQuestions(quesList: List<CommonQues>) {
        questAdapter.setNewData(quesList)
    }

    // Calls the same setNewData as showQuestions, so both callbacks update the list in the same
    // way.
    override fun showMoreQuestions(quesList: List<CommonQues>) {
        questAdapter.setNewData(quesList)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_service_help
    }

    override fun initViews() {
        questAdapter = CommonQuesAdapter()
        rvQuestion.layoutManager = LinearLayoutManager(this)
        rvQuestion.addItemDecoration(DividerItemDecoration(rvQuestion.context, DividerItemDecoration.VERTICAL))
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // re-measuring itself when the data changes.
        rvQuestion.setHasFixedSize(true)
        rvQuestion.adapter = questAdapter

        tlBack.setOnClickListener(ServiceHelpClickListener(0, this))
        flCustomerService.setOnClickListener(ServiceHelpClickListener(1, this))


        // Created only after the adapter is attached, because loadFaq may lead to showQuestions,
        // which uses questAdapter.
        presenter = FaqPresenter(this)
        presenter.loadFaq()

        Router.showPageDialog(this)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ServiceHelpActivity::class.java))
        }
    }
}
