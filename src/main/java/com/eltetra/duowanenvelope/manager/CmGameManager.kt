/*
 * Runs a play-time reward loop around the game SDK reached through a_2. setup registers this
 * object's callbacks, builds a floating timer view and listens for local game-state broadcasts. A
 * "start" broadcast calls onStart, which resets the progress ring and starts a one-second
 * interval. Each tick advances playSeconds while timing and active are both true, and onTick turns
 * that count into ring progress and, once per 61 seconds, a coin request that pauses timing until
 * it succeeds or its retries run out. All counters live in the companion object, so every instance
 * shares them.
 */
package com.eltetra.duowanenvelope.manager

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.view.customView.SignProgressView
import common.lib.app.game.CmGameSdkDelegate
import app.api.RewardApi
import app.net2.ApiFactory
import app.net2.BaseObserver
import app.net2.NetworkTransformer
import app.manager.StatManager
import app.core.main.data.ShareDefaults
import app.storage.LogUtils
import app.ui.task.SignUtils
import app.util.AppUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import h.k.a.a_2
import h.k.a.b
import h.k.a.c_2
import h.k.a.d_2
import h.k.a.e
import h.k.a.f
import h.k.a.g_2
import h.k.a.h_2
import java.util.concurrent.TimeUnit

/**
 * 第三方SDK管理类
 */
class CmGameManager private constructor() : b, g_2, d_2, c_2, e, h_2, f {
    /**
     * Counts consecutive failed coin requests; it is reset to 0 on success and when the retry
     * limit is reached.
     */
    private var retryCount = 0
    /**
     * With a limit of 3, a failing request is retried three times, so four attempts are made
     * before giving up.
     */
    private val MAX_RETRY_COUNT = 3


    /**
     * Marks timing as on even when an undisposed interval already exists, so a repeat call resumes
     * counting without starting a second subscription.
     */
    private fun startTimer() {
        timing = true
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            return
        }
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long? ->
                countdown--
                if (countdown < 0) {
                    // Starting from 30, the 31st tick drives countdown to -1 and turns active off,
                    // and it stays off until the floating window's MotionEvent callback resets
                    // countdown to 30 and active to true.
                    active = false
                }
                // Ticks that arrive while a coin request is pending (timing false) or after
                // inactivity are not counted, so playSeconds holds only active, unpaused seconds.
                if (timing && active) {
                    playSeconds++
                    onGameTimeListener.onTick(playSeconds)
                } else {
                    LogUtils.logInfo("游戏 计时  暂停中。。。")
                }
            }
    }

    /**
     * Only disposes the subscription and keeps the reference; startTimer's isDisposed check treats
     * a disposed reference as absent, so a later start creates a fresh interval.
     */
    private fun stopTimer() {
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
    }

    /**
     * 释放SDK
     */
    fun releaseSdk() {
        a_2.n()
        a_2.a(null as h.k.a.d0.a_2?)
        a_2.q()
        a_2.m()
        a_2.l()
        a_2.r()
        a_2.o()
        a_2.p()
    }

    /**
     * Skips re-initialization when the SDK was already set up with the same app and channel ids;
     * any other combination overwrites the stored ids and builds a new config.
     */
    fun init(
        app: Application?,
        gameAppId: String?,
        gameChannelId: String?
    ) {
        try {
            if (initialized && TextUtils.equals(appId, gameAppId)
                && TextUtils.equals(channelId, gameChannelId)
            ) {
                return
            }
            appId = gameAppId
            channelId = gameChannelId
            val config = h.k.a.r.a_2()
            config.b(gameAppId) //应用id
            config.a(gameChannelId) // 渠道id
            val info = h.k.a.r.a_2.e()
            info.a(ShareDefaults.getCmGameInfoId())
            config.a(info)
            val rit = h.k.a.r.a_2.b()
            rit.a("")
            rit.b("")
            config.a(rit)
            config.a(0)
            // initialized is set only after this call returns, so a throw here leaves it false and
            // lets a later init try again.
            a_2.a(app, config, CmGameSdkDelegate())
            initialized = true
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            StatManager.getInstance().reportError(e)
        }
    }

    /**
     * 注册SDK回调并初始化计时组件
     */
    fun setup(context: Context) {
        // Registers this object once under each of its seven SDK callback interfaces; each cast
        // picks which a_2.a overload receives it.
        a_2.a(this as b)
        a_2.a(this as g_2)
        a_2.a(this as d_2)
        a_2.a(this as c_2)
        a_2.a(this as e)
        a_2.a(this as h_2)
        a_2.a(this as f)
        //初始化时间显示组件
        showTimerView(context)
        //注册游戏状态广播
        registerGameStateReceiver(context)
        // Assigned here, so setup must run before the timer or a broadcast reaches
        // onGameTimeListener, because reading the lateinit property earlier throws.
        onGameTimeListener = object : OnGameTimeListener {
            override fun onTick(secondsCount: Int) {
                val customFloatWindow = a_2.h()
                if (customFloatWindow?.d() == null) {
                    return
                }
                val findViewById =
                    customFloatWindow.d()?.findViewById<SignProgressView>(R.id.mTimerProgress)
                // Both values use 61 as the cycle length. For example, at 125 seconds minCount is
                // 2 and progress is 3.
                val minCount = secondsCount / 61
                val progress = secondsCount % 61
                LogUtils.logInfo("游戏 计时  玩秒数= $secondsCount")
                findViewById?.progress = progress
                // requestCount remembers the last cycle that was paid for, so only one coin
                // request fires per cycle. Clearing timing stops the count while the request and
                // its retries run.
                if (minCount > requestCount) {
                    requestCount = minCount
                    timing = false
                    LogUtils.logInfo("游戏 计时  金币 请求一次 总次数$requestCount")
                    requestCoin()
                }
            }

            override fun onFinish() {
                val customFloatWindow = a_2.h()
                val containerView = customFloatWindow?.d()
                // Only stops the interval; the counters are reset by the game-end callback that
                // calls this.
                stopTimer()
                LogUtils.logInfo("")
            }

            // Empties the ring before the interval starts; startTimer also turns timing back on.
            override fun onStart() {
                val customFloatWindow = a_2.h()
                val containerView = customFloatWindow?.d()
                if (containerView != null) {
                    val findViewById = containerView.findViewById<SignProgressView>(R.id.mTimerProgress)
                    findViewById?.progress = 0
                }
                LogUtils.logInfo("")
                startTimer()
            }
        }
    }

    /**
     * 注册游戏状态广播
     */
    private fun registerGameStateReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val gameId = intent.getStringExtra("game_id")
                val gameName = intent.getStringExtra("game_name")
                val gameType = intent.getIntExtra("game_type", 0)
                val gameState = intent.getStringExtra("game_state")
                val playTime = intent.getLongExtra("play_time", 0)
                val logMessage =
                    "GameStateBroadcast::gameId:$gameId gameName:$gameName gameType:$gameType gameState:$gameState playTime：$playTime"
                // Only a game_state of "start" acts; other states and the other extras are read
                // but ignored.
                if (gameState == "start") {
                    onGameTimeListener!!.onStart()
                }
            }
        }, IntentFilter(""))
    }

    private fun requestCoin() {
        // Signs the current time in milliseconds and sends both with the request. Success resumes
        // timing, and failure goes through the retry path.
        val timeStamp = System.currentTimeMillis().toString() + ""
        val sign = SignUtils.sign("$timeStamp")
        ApiFactory.create(RewardApi::class.java)
            .requestGameReward(203, timeStamp, sign)
            .compose(NetworkTransformer<Any>(null, false))
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    onCoinSuccess()
                }

                override fun onFailure(code: Int, msg: String?) {
                    handleRequestError(msg ?: "")
                }
            })
    }

    override fun b(loginInfo: String) {
        val logMessage = "$loginInfo"
    }

    /**
     * Resets the retry counter and resumes timing, then shows the coin label for 500 ms if the
     * floating window's view is present.
     */
    private fun onCoinSuccess() {
        retryCount = 0;
        timing = true;
        LogUtils.logInfo("游戏 计时  金币   获取成功-------")
        val customFloatWindow = a_2.h()
        val containerView = customFloatWindow?.d()
        if (containerView == null) {
            return
        }
        val tvGoldCoin = containerView.findViewById<TextView>(R.id.tvGoldCoin)
        if (tvGoldCoin != null) {
            tvGoldCoin.visibility = View.VISIBLE
            tvGoldCoin.postDelayed({ tvGoldCoin.visibility = View.INVISIBLE }, 500)
        }
    }


    private fun handleRequestError(msg: String) {
        LogUtils.logInfo("$retryCount")
        // Once the limit is reached, timing resumes even though no coin was granted, and the
        // failure message is shown as a toast.
        if (retryCount >= MAX_RETRY_COUNT) {
            // 达到最大重试次数，停止请求
            retryCount = 0
            timing = true
            AppUtils.showToast(msg)
            return
        }
        // The retry delay grows with each attempt: 1000 ms, then 2000 ms, then 3000 ms.
        retryCount++
        val delay = (2 * retryCount * 500).toLong()
        DuowanApp.getHandler().postDelayed({
            // 延迟后重试请求
            this@CmGameManager.requestCoin()
        }, delay)
    }

    override fun a(value: Int) {
        val logMessage = value.toString() + ""
    }

    override fun a() {
    }

    override fun a(gameExitInfo: String) {
        val logMessage = gameExitInfo.toString() + ""
    }

    override fun a(gameName: String, gameID: String) {
        val logMessage = "$gameID----$gameName"
    }

    /**
     * 游戏结束
     *
     * @param gameId        游戏id
     * @param playTimeInSecond 本次游戏时长（秒）
     */
    override fun a(gameId: String, playTimeInSecond: Int) {
        val logMessage = gameId.toString() + "" + "playTimeInSeconds : " + playTimeInSecond
        // Clearing playSeconds and requestCount gives the next game a fresh cycle count, and
        // timing stays off until onStart restarts the interval.
        playSeconds = 0
        requestCount = 0
        timing = false
        onGameTimeListener.onFinish()
    }

    /**
     * 广告回调
     */
    override fun a(
        gameId: String,
        adType: Int,
        adAction: Int,
        adChannel: String
    ) {
        val logMessage =
            "$gameId adType: $adType adAction: $adAction adChannel: $adChannel"
    }

    private fun showTimerView(context: Context) {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_circle_timer, null)
        // Builds a new floating timer window on every setup call and hands it to the SDK through
        // a_2.a.
        val mCustomWindow = h.k.a.d0.a_2(inflate, PlayClickListener)
        val mSignProgressView = inflate.findViewById<SignProgressView>(R.id.mTimerProgress)
        // 61 matches the modulo in onTick, so the ring fills once per coin cycle.
        mSignProgressView.setMaxProgress(61)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchors the view to the top end corner, 40 dp from the top and 20 dp from the right
        // edge.
        params.gravity = Gravity.END
        val margin: Int = AppUtils.dpToPx(context, 40F)
        val margin2: Int = AppUtils.dpToPx(context, 20F)
        params.topMargin = margin
        params.rightMargin = margin2
        mCustomWindow.a(params)
        mCustomWindow.a(true)
        mCustomWindow.b(true)
        mCustomWindow.a(object : h.k.a.d0.a_2.b {
            override fun a(event: MotionEvent) {
                val logMessage = event.action.toString() + "" + ":" + event.x + "," + event.y
            }

            override fun b(event: MotionEvent) {
                val logMessage = event.action.toString() + "" + ":" + event.x + "," + event.y
                // Each call re-arms the inactivity window, which lets startTimer's ticks count
                // again for another 30 seconds.
                countdown = 30
                active = true
            }

            override fun a() {
                // Turns timing on, which also lifts a pause left by a pending coin request.
                timing = true
            }
        })
        a_2.a(mCustomWindow)
    }

    /**
     * Only shows a toast; the click has no effect on the timer.
     */
    object PlayClickListener : h.k.a.d0.a_2.a_3 {
        override fun onClick(imageView: View) {
            AppUtils.showToast("玩游戏得金币")
        }
    }

    /**
     * Implemented once in setup. onStart and onFinish drive the interval, and onTick receives each
     * counted second.
     */
    interface OnGameTimeListener {
        fun onTick(secondsCount: Int)

        fun onFinish()

        /**
         * 开始
         */
        fun onStart()
    }

    companion object {

        /**
         * Holds the seconds left before active turns off. It is decremented every tick and reset
         * to 30 by the window callback.
         */
        private var countdown = 30
        var active = false
        private var playSeconds = 0
        var requestCount = 0
        /**
         * True while seconds may be counted; it is cleared during coin requests and at game end.
         */
        var timing = false
        private var timerDisposable: Disposable? = null
        /**
         * Together with appId and channelId, this lets init skip repeated calls that use identical
         * ids.
         */
        private var initialized = false
        private var appId: String? = ""
        private var channelId: String? = ""
        /**
         * Every instance shares the companion state and the single timer, so creating several
         * managers does not give them separate counts.
         */
        fun create(): CmGameManager {
            return CmGameManager()
        }

        lateinit var onGameTimeListener: OnGameTimeListener

    }
}
