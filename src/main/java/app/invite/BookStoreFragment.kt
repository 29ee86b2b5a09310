/*
 * Book store tab that hosts a YmWebView and shows the user's gold coin balance above it.
 * onCreateView builds the view itself and places one reused web view into flContainer.
 * notifyDestroy creates the GoldCoinPresenter, sizes the status bar spacer, configures YmConfig
 * and wires the coin panel. notifyDetach opens the store and calls presenter.execute, and
 * notifyStart calls presenter.execute again. The balance arrives through showGoldCoin, which
 * caches the bean that a later coin panel click passes to GoldCoinActivity.
 */
package app.invite

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseLazyFragment
import app.manager.AccountManager
import app.manager.StatManager
import app.mvp.contract.GoldCoinView
import app.mvp.contract.RefreshListener
import app.presenter.GoldCoinPresenter
import com.iBookStar.views.YmConfig
import com.iBookStar.views.YmWebView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean
import com.eltetra.duowanenvelope.view.GoldCoinActivity

/**
 * 书城页面
 */
class BookStoreFragment : BaseLazyFragment(), GoldCoinView {
    /**
     * Created only when null, so the same web view outlives view rebuilds and is re-added to each
     * new layout; the null-safe calls cover use before onCreateView.
     */
    private var bookStoreView: YmWebView? = null
    /**
     * Assigned only in notifyDestroy; notifyDetach and notifyStart read it and throw if it is
     * still unset.
     */
    override lateinit var presenter: RefreshListener
    private var goldCoinBean: GoldCoinBean? = null

    /**
     * Errors are dropped, so the coin panel keeps its previous state.
     */
    override fun showGoldCoinError(errorMessage: String) {
    }

    override fun showGoldCoin(bean: GoldCoinBean) {
        goldCoinBean = bean

        var data = bean.currencyAccount
        requireView().findViewById<FrameLayout>(R.id.llGoldCoin).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvCoinNum).setText(data.balance.toString())
        // Four-digit balances use smaller text: 1000 gives 17sp and 999 gives 21sp.
        requireView().findViewById<TextView>(R.id.tvCoinNum).textSize = if (data.balance > 999)
            17.0f else 21.0f
    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun notifyDestroy() {
        presenter = GoldCoinPresenter(this)

        var contex = requireContext()
        // Looks up the platform status_bar_height dimen; a missing resource yields id 0 and a
        // zero-height spacer.
        val resourceId = contex.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0)
            contex.resources.getDimensionPixelSize(resourceId) else 0
        val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
        requireView().findViewById<View>(R.id.mStatusBar).layoutParams = layoutParams

        YmConfig.setTitleBarColors(Color.WHITE, Color.BLACK)
        YmConfig.setNovelTaskObserver(TaskCompleteObserver.instance)
        bookStoreView?.disableSwiperTouch()

        requireView().findViewById<FrameLayout>(R.id.llGoldCoin).setOnClickListener {
            // Clicks before the first showGoldCoin do nothing, since there is no bean to pass on.
            goldCoinBean ?: return@setOnClickListener

            var bean = goldCoinBean!!
            var context = requireContext()
            StatManager.getInstance().trackEvent("event_page_gold_coin_pv")
            StatManager.getInstance().trackDailyEvent("event_page_gold_coin_uv")

            context.startActivity(Intent(context, GoldCoinActivity::class.java).apply {
                this.putExtra("KEY_DATA", bean)
            })
        }
    }

    override fun notifyDetach() {
        YmConfig.setOutUserId(AccountManager.getInstance().userInfo.userId.toString())
        bookStoreView?.openBookStore()
        presenter.execute()
    }

    override fun notifyStart() {
        presenter.execute()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        if (null == bookStoreView) {
            bookStoreView = YmWebView(this.activity)
            bookStoreView!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        var root = inflater.inflate(R.layout.fragment_read, container, false) as ViewGroup
        var params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val containerView = root.findViewById<View>(R.id.flContainer) as FrameLayout
        // Emptied first so the reused web view is the container's only child.
        containerView.removeAllViews()
        containerView.addView(bookStoreView, params)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
