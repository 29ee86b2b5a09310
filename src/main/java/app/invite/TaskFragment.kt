package app.invite

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.BaseLazyFragment
import app.base.LifecycleFragment
import app.base.TabPagerAdapter
import app.manager.AccountManager
import app.manager.JumpManager
import app.mvp.contract.HomeView
import app.mvp.contract.NavigationCallback
import app.presenter.TaskPresenter
import app.util.AppUtils
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.BannerBean
import com.eltetra.duowanenvelope.bean.response.RspAppConfig
import com.eltetra.duowanenvelope.bean.response.TaskTabBean
import com.eltetra.duowanenvelope.bean.user.UserInfo
import com.eltetra.duowanenvelope.view.customView.stateView.StateView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

/**
 * 任务首页 (MainActivity tab type 1): the user's balance, the first banner and one
 * TaskListFragment per task tab. TaskPresenter loads the user (loadCurrentUser), the banners
 * (loadBanners), the tabs (loadTaskTabs) and the app config (loadAppConfig).
 */
class TaskFragment : BaseLazyFragment(), HomeView {
    override lateinit var presenter: NavigationCallback

    /** The tabs shown, in order; TaskListFragment (type all) hands them to its presenter. */
    var tabList: List<TaskTabBean> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_task

    override fun notifyDestroy() {
        TaskPresenter(this)
        requireView().findViewById<StateView>(R.id.mStateView).setOnClickRetryListener { loadAll() }
    }

    override fun notifyDetach() {
        loadAll()
    }

    override fun notifyStart() {
        if (AccountManager.getInstance().hasRefreshToken()) presenter.loadCurrentUser()
    }

    private fun loadAll() {
        if (tabList.isEmpty()) requireView().findViewById<StateView>(R.id.mStateView).showLoading()
        if (AccountManager.getInstance().hasRefreshToken()) presenter.loadCurrentUser()
        presenter.loadBanners()
        presenter.loadTaskTabs()
        presenter.loadAppConfig()
    }

    override fun showUserInfo(userInfo: UserInfo?) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvTaskUser).text = if (userInfo == null || userInfo.userId == 0) "未登录" else "ID:${userInfo.userId}"
        view.findViewById<TextView>(R.id.tvTaskBalance).text = String.format("余额 ¥ %.2f", userInfo?.balance ?: 0f)
    }

    override fun showBanners(list: List<BannerBean>) {
        val view = view ?: return
        val banner = list.firstOrNull() ?: return
        val ivBanner = view.findViewById<ImageView>(R.id.ivTaskBanner)
        ivBanner.visibility = View.VISIBLE
        AppUtils.loadImageWithRecPlaceholder(ivBanner, banner.coverImage?.url)
        ivBanner.setOnClickListener {
            if (banner.hasUrl == 1) JumpManager.openUrl(requireActivity(), banner.url)
        }
    }

    override fun showTaskTabs(list: List<TaskTabBean>) {
        val view = view ?: return
        view.findViewById<StateView>(R.id.mStateView).visibility = View.GONE
        tabList = list.filter { it.type != null }
        val titles = Array(tabList.size) { tabList[it].tabName ?: "" }
        val fragments = Array<LifecycleFragment>(tabList.size) { TaskListFragment.newInstance(tabList[it].type.id) }
        val adapter = TabPagerAdapter(childFragmentManager, *fragments)
        adapter.titles = titles
        val viewPager = view.findViewById<ViewPager>(R.id.vpTaskList)
        viewPager.offscreenPageLimit = adapter.count
        viewPager.adapter = adapter
        val tabLayout = view.findViewById<TabLayout>(R.id.tlTaskTabs)
        tabLayout.tabMode = if (titles.size <= 4) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun showHomeError(message: String) {
        val view = view ?: return
        if (tabList.isEmpty()) view.findViewById<StateView>(R.id.mStateView).setNetErrorState(message)
        else AppUtils.showShortToast(message)
    }

    override fun showAppConfig(config: RspAppConfig) {
        AppUtils.putStringPref("app_config", Gson().toJson(config))
    }

    override fun showHomeWarning(message: String) {
        AppUtils.showShortToast(message)
    }

    /** The tabs shown (the older home list, view/fragment/HomeTaskListFragment, asks by this name). */
    fun getTaskTabs(): List<TaskTabBean> = tabList

    /** Shows the tab whose task type id is contentType, if there is one. */
    fun selectTab(contentType: Int) {
        val index = tabList.indexOfFirst { it.type?.id == contentType }
        if (index >= 0) requireView().findViewById<ViewPager>(R.id.vpTaskList).currentItem = index
    }

    companion object {
        @JvmStatic
        fun getLazyInstance(): TaskFragment = TaskFragment()
    }
}
