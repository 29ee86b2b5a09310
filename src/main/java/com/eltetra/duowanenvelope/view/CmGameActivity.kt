/*
 * Hosts a game view whose app id and host come from the launch link or from stored defaults.
 * initialize reads app_id and app_host from the intent's data URI. If either is empty, it replaces
 * both with the ShareDefaults values. CmGameManager is initialised with that pair before the
 * presenter is created and the view is bound, and setup is called afterwards. The reward callbacks
 * and autoSizeConfig have empty bodies.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.cmcm.cmgame.GameView
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.manager.CmGameManager
import app.storage.LogUtils
import app.manager.Router
import app.manager.StatManager
import app.core.main.data.ShareDefaults
import app.core.main.data.StatKeys
import app.modules.envelope.mvp.contract.CmGamePresenter
import app.modules.envelope.mvp.contract.CmGameView
import app.modules.envelope.mvp.presenter.CmGamePresenterImpl
import kotlinx.android.synthetic.main.activity_cm_game.*
import me.jessyan.autosize.internal.CancelAdapt

class CmGameActivity : DuowanBaseActivity(),CmGameView,CancelAdapt{
    override lateinit var presenter: CmGamePresenter
    override fun getLayoutId(): Int = R.layout.activity_cm_game

    companion object {
        /**
         * The same strings as the query parameter names read in initialize.
         */
        const val KEY_APP_ID = "app_id"
        const val KEY_APP_HOST = "app_host"
        const val REWARD_TYPE = 203
        const val COUNT_KEEP = 30
        const val COUNT_PERIOD = 60 + 1
        /**
         * This launch carries no data URI, so initialize always falls back to the stored id and
         * host.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, CmGameActivity::class.java))
        }
    }

    override fun initialize() {
        StatManager.getInstance().trackEvent(StatKeys.cmGamePageKey())
        StatManager.getInstance().trackDailyEvent(StatKeys.cmGameEventKey())

        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("休闲游戏")
        var appId = ""
        var appHost = ""
        if (intent != null){
            if (intent.data != null){
                // A missing parameter becomes an empty string, which triggers the fallback below.
                appId = intent.data?.getQueryParameter("app_id") ?: ""
                appHost = intent.data?.getQueryParameter("app_host") ?: ""

                LogUtils.logInfo("${intent.data.toString()} appId= $appId appHost=$appHost")
            }
        }
        // Fall back to the stored values when the link does not carry both
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appHost)){
            // Both values are replaced together. Example: a link with app_id but no app_host ends
            // up using the stored id as well as the stored host.
            appId = ShareDefaults.getAppId()
            appHost = ShareDefaults.getAppHost()
        }
        // Initialisation with the chosen pair happens before the presenter, the view binding and
        // setup run.
        CmGameManager.create().init(DuowanApp.getInstance(),appId,appHost)
        presenter = CmGamePresenterImpl(this)

        (findViewById<View>(R.id.gameView) as GameView).b(this)

        // setup receives the application context from DuowanApp.getContext, whereas init received
        // DuowanApp.getInstance.
        CmGameManager.create().setup(DuowanApp.getContext())

        Router.showPageDialog(this)
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A successful or failed reward leaves the screen unchanged.
     */
    override fun gameGoldCoinRewardSuccess() {

    }

    override fun gameGoldCoinRewardFailed(errorMessage: String) {

    }
    /**
     * Empty override.
     */
    override fun autoSizeConfig(){}
}
