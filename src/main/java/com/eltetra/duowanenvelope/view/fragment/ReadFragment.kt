/*
 * Hosts the novel reader as a child fragment below a status-bar spacer, and adds it only once a
 * user is signed in. initLazyViews, onVisible and loadData all call loadNovelFragment. That method
 * adds the reader the first time and does nothing while the reader exists. goBack lets the host
 * pass a back press to the reader first.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.eltetra.commonlib.base.BaseLazyFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.GoldCoinAccountTypeBean
import com.eltetra.duowanenvelope.view.GoldCoinActivity

import kotlinx.android.synthetic.main.fragment_read.*

import app.manager.AccountManager
import lib.app.main.mvp.contract.IFunnyPresenter
import lib.app.main.mvp.contract.IFunnyView
import lib.app.main.mvp.presenter.FunnyPresenter
import com.eltetra.commonlib.widget.Toolbar

import iwangzha.com.novel.NovelAllFragment

class ReadFragment: BaseLazyFragment(), IFunnyView{

    /**
     * Read from the signed-in user just before the reader is created, and passed to it as text.
     */
    private var userId = 0
    /**
     * Tag of the child reader, used both to find it again and to avoid adding it twice.
     */
    private val tag = "tag_novel"
    private var accountType: GoldCoinAccountTypeBean? = null

    override fun setPresenter(presenter: IFunnyPresenter) {
    }

    override fun initLazyViews() {
        setPresenter(FunnyPresenter(this))

        val statusBarHeight = Toolbar.getStatusBarHeight()
        // The spacer gets new ConstraintLayout params with full width and the status bar's height.
        val statusBarLayoutParam = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight
        )
        mStatusBar.setLayoutParams(statusBarLayoutParam)

        llGoldCoin.setOnClickListener {
            // The gold-coin page opens only when an account type is set.
            if (getAccountType() != null) {
                GoldCoinActivity.start(context)
            }
        }


        loadNovelFragment()
    }

    override fun onVisible() {
        super.onVisible()

        loadNovelFragment()

    }

    override fun loadData() {
        loadNovelFragment()
    }

    fun getAccountType(): GoldCoinAccountTypeBean? {
        return accountType
    }

    private fun loadNovelFragment() {
        if (AccountManager.getInstance().isLoggedIn()) {
            val fm = childFragmentManager
            val findFragment = fm.findFragmentByTag(tag)
            // A new reader is added when no fragment has this tag, or when the fragment under this
            // tag is not a NovelAllFragment.
            if (findFragment == null || findFragment !is NovelAllFragment) {
                val userInfo = AccountManager.getInstance().getUserInfo()
                userId = userInfo.userId
                val newFragment = NovelAllFragment.newInstance(userId.toString())
                newFragment.setPaddingTop()
                val ts = fm.beginTransaction()
                ts.add(R.id.flContainer, newFragment,tag)
                // commitAllowingStateLoss lets the add go through even after the host's state has
                // been saved, but the add is then not kept in that saved state.
                ts.commitAllowingStateLoss()
            }
            return
        }
        // Each call made while signed out, including from onVisible, opens login again.
        toLoginActivity()
    }

    /**
     * 检测小说页面能否返回，并处理返回事件
     */
    fun goBack(): Boolean {
        // Returns true only when the reader could go back and did so. A false result tells the
        // caller to handle the back press itself.
        val findFragment = childFragmentManager.findFragmentByTag(tag)
        if (findFragment != null && findFragment is NovelAllFragment) {
            if (findFragment.canGoBack()) {
                findFragment.goBack()
                return true
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_read
    }
}
