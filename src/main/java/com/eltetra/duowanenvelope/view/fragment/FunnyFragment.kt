/*
 * Builds the entertainment screen: a three-column grid of at most six games, a short-video banner
 * and a link to the full game page. initLazyViews sets up the views and initializes CmGameManager.
 * loadData then fills the grid from GameSdk and loads the banner. Every click goes through
 * checkLogin, which opens login instead of the target when no user is signed in.
 */
package com.eltetra.duowanenvelope.view.fragment

import android.graphics.Color

import androidx.recyclerview.widget.GridLayoutManager

import com.eltetra.commonlib.base.BaseLazyFragment
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.manager.CmGameManager
import com.eltetra.duowanenvelope.view.CmGameActivity
import com.eltetra.duowanenvelope.view.ShortVideoActivity
import com.eltetra.duowanenvelope.view.adapter.CmGameAdapter
import com.eltetra.duowanenvelope.view.customView.SpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_funny.*

import app.util.AppUtils
import app.manager.Router
import app.core.main.data.ShareDefaults
import app.manager.AccountManager
import lib.app.main.mvp.contract.IFunnyPresenter
import lib.app.main.mvp.contract.IFunnyView
import lib.app.main.mvp.presenter.FunnyPresenter
import com.eltetra.commonlib.widget.Toolbar

import lib.game.sdk.GameSdk

import kotlin.jvm.JvmStatic

class FunnyFragment: BaseLazyFragment(), IFunnyView {

    companion object {
        @JvmStatic
        fun newInstance(): FunnyFragment {
            return FunnyFragment()
        }
    }

    override fun setPresenter(presenter: IFunnyPresenter) {
    }

    private lateinit var gameAdapter: CmGameAdapter

    override fun initLazyViews() {

        mToolbar.setTitle("娱乐中心")
        mToolbar.setBackgroundColor(Color.WHITE)

        // 设置沉浸式
        mStatusBar.layoutParams.height = Toolbar.getStatusBarHeight()

        setPresenter(FunnyPresenter(this))

        gameAdapter = CmGameAdapter()
        rvGameList.adapter = gameAdapter
        rvGameList.layoutManager = GridLayoutManager(context, 3)
        rvGameList.addItemDecoration(SpaceItemDecoration(context).apply {
            itemSpacing(6f)
            edgeSpacing(11f)
        })
        gameAdapter.setOnItemClickListener { adapter, view, position ->
            if (checkLogin()) {
                GameSdk.startGame(gameAdapter.getItem(position))
            }
        }

        ivVideo.setOnClickListener {
            if (checkLogin()) {
                ShortVideoActivity.start(context)
            }
        }

        // 跳转更多游戏页面
        llMore.setOnClickListener {
            if (checkLogin()) {
                CmGameActivity.launch(context)
            }
        }

        // The game app id and key come from stored defaults, and init receives them before setup
        // is called on the same manager.
        val appId = ShareDefaults.getGameAppId()
        val appKey = ShareDefaults.getGameAppKey()
        CmGameManager.create().init(DuowanApp.getInstance(), appId, appKey)
        CmGameManager.create().setup(DuowanApp.getApplication())

    }

    override fun loadData() {
        AccountManager.getInstance().getUserInfo()

        var gameList = GameSdk.getGameList()
        // Only the first six games are kept. A list of 10 shows items 0 to 5, while a list of 4,
        // or an empty or null list, is passed on as it is.
        if(!gameList.isNullOrEmpty() && gameList.size >= 6) {
            gameList = gameList.subList(0, 6)
        }
        gameAdapter.setNewData(gameList)

        AppUtils.loadImage(ivVideo, R.mipmap.entertainment_video_banner)

        Router.showPageDialog(this)
    }

    /**
     * Returns true when a user is signed in. Otherwise it opens login and returns false, so the
     * caller skips its action.
     */
    private fun checkLogin(): Boolean {
        return if (isLoggedIn()) {
            true
        } else {
            toLoginActivity()
            false
        }
    }

    private fun isLoggedIn(): Boolean {
        return AccountManager.getInstance().isLoggedIn()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_funny
    }
}
