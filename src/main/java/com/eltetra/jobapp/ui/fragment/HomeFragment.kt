package com.eltetra.jobapp.ui.fragment

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseLazyFragment
import com.eltetra.jobapp.R
import com.eltetra.jobapp.bean.JobBean
import com.eltetra.jobapp.data.JobListSource
import com.eltetra.jobapp.ui.JobDetailActivity
import com.eltetra.jobapp.ui.adapter.JobAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 首页: the site's newest jobs; a tapped job opens its detail.
 */
open class HomeFragment : BaseLazyFragment() {

    companion object {
        fun newInstance() = HomeFragment()
    }

    /** The site's list this tab shows. */
    open val listType = "home"

    val adapter = JobAdapter()

    override fun getLayoutId(): Int = R.layout.job_fragment_list

    override fun notifyDestroy() {
        val list = requireView().findViewById<RecyclerView>(R.id.rvJobs)
        list.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener { _, _, position ->
            JobDetailActivity.start(requireContext(), adapter.getItem(position) as JobBean)
        }
        list.adapter = adapter
    }

    /** Loads the list when the tab is first shown. */
    override fun notifyDetach() {
        Observable.create(JobListSource(listType))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<List<JobBean>>())
            .subscribe({ adapter.setNewData(it) }, {
                Toast.makeText(context, it.message ?: "加载失败", Toast.LENGTH_SHORT).show()
            })
    }
}
