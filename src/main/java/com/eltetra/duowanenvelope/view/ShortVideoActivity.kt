/*
 * Plays an embedded short-video feed and rewards watching time with gold coins. A one-second
 * RxJava interval on the main thread counts a second only when three things hold: the timer is
 * open, the SDK user callback has reported playing, and a touch came within the last 30 ticks.
 * Every COUNT_PERIOD counted seconds it asks the presenter for a reward and closes the timer. The
 * timer reopens when goldCoinRewardSuccess runs or when goldCoinRewardFailed gives up after its
 * retries. onDestroy disposes the interval and removes a pending retry.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.eltetra.commonlib.widget.Toolbar
import com.eltetra.duowanenvelope.DuowanApp
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.view.customView.SignProgressView
import com.yilan.sdk.ui.ad.entity.AdEntity
import com.yilan.sdk.ui.configs.AdVideoCallback
import com.yilan.sdk.ui.configs.LittleVideoConfig
import com.yilan.sdk.ui.littlevideo.LittleVideoFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.storage.LogUtils
import app.util.AppUtils
import app.manager.Router
import lib.core.app.mvp.contract.ShortVideoPresenter
import lib.core.app.mvp.contract.ShortVideoView
import lib.core.app.mvp.presenter.ShortVideoPresenterImpl
import java.util.concurrent.TimeUnit

class ShortVideoActivity : DuowanBaseActivity(), ShortVideoView {

    override lateinit var presenter: ShortVideoPresenter
    /**
     * Total counted seconds, which are never reset, so the current reward cycle is derived from
     * this value by division.
     */
    private var elapsedSeconds = 0
    /**
     * Reward cycles already requested, compared with elapsedSeconds / COUNT_PERIOD so that each
     * cycle triggers one request.
     */
    private var rewardCount = 0
    /**
     * Retries made for the current reward request, reset to 0 on success or after the last retry
     * fails.
     */
    var tryCount = 0
    private var playing: Boolean = false
    /**
     * False while a reward request is in flight, which pauses counting.
     */
    private var timerOpen: Boolean = false
    private var timerDisposable: Disposable? = null
    private var retryRunnable: Runnable? = null
    /**
     * Cleared by the interval once countdown drops below zero, and set again by a touch.
     */
    private var userActive: Boolean = true
    /**
     * With 61, the ring shows remainders 0 to 60, and the 61st counted second triggers a reward.
     */
    val COUNT_PERIOD = 61
    val COUNT_KEEP = 30 //判定30秒没有触摸就暂停计数
    public val REWARD_TYPE = 205
    /**
     * Starts equal to COUNT_KEEP. With no touch, the 31st tick takes it to -1 and marks the user
     * inactive.
     */
    private var countdown = 30
    val MAX_COUNT: Int = 3//请求失败尝试重新请求的最大尝试次数

    override fun getLayoutId(): Int {
        return R.layout.activity_short_video
    }

    private lateinit var adVideoCallback: AdVideoCallback

    override fun initialize() {
        setStatusBarLightMode(this)
        val toolbar: Toolbar = findViewById(R.id.mToolbar)
        toolbar.setBlackTitleBack("视频赚")
        adVideoCallback = object : AdVideoCallback {
            override fun onVideoAdStartPlay(entity: AdEntity?) {
            }

            override fun onVideoLoad(entity: AdEntity?) {
            }

            override fun onVideoAdComplete(entity: AdEntity?) {
            }

            override fun onVideoAdContinuePlay(entity: AdEntity?) {
            }

            override fun onVideoAdPaused(entity: AdEntity?) {
            }

            override fun onVideoError(code: Int, entity: AdEntity?) {
            }
        }

        presenter = ShortVideoPresenterImpl(this)
        LittleVideoConfig.getInstance().setAdVideoCallback(adVideoCallback)
        // Only the three states below change playing, and any other type leaves it as it was.
        LittleVideoConfig.getInstance().setUserCallback { type, data, extra ->
            when (type) {
                2 -> {
                    playing = true
                    LogUtils.logInfo("视频赚     STATE_PLAYING")
                }
                3 -> {
                    playing = false
                    LogUtils.logInfo("视频赚     STATE_PAUSED")
                }
                8 -> {
                    playing = false
                    LogUtils.logInfo("视频赚     STATE_ERROR")
                }
            }
            LogUtils.logInfo("player state", "type= $type")
            false
        }
        val littleVideoFragment = LittleVideoFragment.newInstance()
        // If newInstance returns null, no feed is added. commitAllowingStateLoss lets the replace
        // go ahead even after state has been saved.
        littleVideoFragment?.let { supportFragmentManager.beginTransaction().replace(R.id.llContent, it).commitAllowingStateLoss() }
        findViewById<View>(R.id.llCircleTimer).visibility = View.VISIBLE
        val mProgressView: SignProgressView = findViewById(R.id.mTimerProgress)
        // The ring maximum matches COUNT_PERIOD, the divisor behind the remainder that updateTimer
        // shows.
        mProgressView.setMaxProgress(COUNT_PERIOD)
        startTimer()
        Router.showPageDialog(this)
    }

    fun startTimer() {
        // Returns early while a subscription is live, so a repeated call cannot start a second
        // interval that would count twice per second.
        if (null != timerDisposable && !timerDisposable!!.isDisposed) {
            return
        }
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // countdown keeps decreasing on every tick, whatever the other flags are.
                countdown--
                if (countdown < 0) {
                    userActive = false
                }
                // If any flag fails, the tick is only logged and that second is lost rather than
                // carried over.
                if (timerOpen && userActive && playing) {
                    elapsedSeconds++
                    updateTimer(elapsedSeconds)
                } else {
                    LogUtils.logInfo("视频赚       计时  暂停中。。。")
                }
            }
        timerOpen = true
    }

    fun updateTimer(elapsed: Int) {
        // Example: elapsed 65 gives period 1 and remain 5. Elapsed 122 gives period 2 and remain
        // 0, and if rewardCount was 1 it becomes 2 and one request is sent.
        val period = elapsed / COUNT_PERIOD
        val remain = elapsed % COUNT_PERIOD
        LogUtils.logInfo("视频赚      计时  玩秒数= $elapsed")
        val mTimerProgress = findViewById<SignProgressView>(R.id.mTimerProgress)
        mTimerProgress?.progress = remain
        // Because timerOpen stays false until the request settles, elapsedSeconds cannot advance
        // meanwhile, so each period requests once.
        if (period > rewardCount) {
            rewardCount = period
            LogUtils.logInfo("视频赚      计时  金币 请求一次 总次数" + rewardCount)
            requestGoldCoin()
        }
    }

    fun requestGoldCoin() {
        // Closing the timer first stops counting while the request and its retries are pending.
        timerOpen = false
        presenter.rewardGoldCoin(REWARD_TYPE)
    }

    /**
     * Overriding dispatch sees touches before the video fragment consumes them.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val actionValue: Int? = event?.action
        if (actionValue == MotionEvent.ACTION_DOWN
            || actionValue == MotionEvent.ACTION_MOVE
            || actionValue == MotionEvent.ACTION_UP) {
            LogUtils.logInfo("视频赚     onTouchEvent  " + event?.action)
            // Only down, move and up reset the countdown, so cancel and other actions do not count
            // as activity.
            countdown = COUNT_KEEP
            userActive = true
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
        // Removes a retry still waiting on the shared main handler, so it cannot call the
        // presenter after the activity is destroyed.
        retryRunnable?.let { DuowanApp.mainHandler().removeCallbacks(it) }
        retryRunnable = null
    }

    fun stopTimer() {
        // Does nothing if no interval was started or it is already disposed.
        timerDisposable?.takeIf { !it.isDisposed }?.dispose()
    }

    /**
     * Reopens counting and resets retries, then shows the gold coin label for 500 ms.
     */
    override fun goldCoinRewardSuccess() {
        timerOpen = true
        tryCount = 0
        timerOpen = true
        LogUtils.logInfo("视频赚      计时  金币   获取成功-------")
        val mTvGoldCoin = findViewById<TextView>(R.id.tvGoldCoin)
        mTvGoldCoin?.visibility = View.VISIBLE
        mTvGoldCoin?.postDelayed({
            val mTvGoldCoin = findViewById<TextView>(R.id.tvGoldCoin)
            mTvGoldCoin?.visibility = View.INVISIBLE
        }, 500)
    }

    override fun goldCoinRewardFailed(errorMessage: String) {
        LogUtils.logInfo("视频赚      计时  金币   获取失败 ------- 第 $tryCount 次")
        // The delay grows with each failure: the first three failures retry after 1, 2 and 3
        // seconds. The fourth, with tryCount at 3, resets, reopens the timer and shows the error,
        // so at most four requests are made per reward.
        if (tryCount >= MAX_COUNT) {
            tryCount = 0
            timerOpen = true
            AppUtils.showToast(errorMessage)
            return
        } else {
            tryCount++
        }
        // Each retry replaces retryRunnable, which onDestroy uses to cancel the pending one.
        retryRunnable = object : Runnable {
            override fun run() {
                requestGoldCoin()
            }
        }.also { DuowanApp.mainHandler().postDelayed(it, 1000 * tryCount.toLong()) }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ShortVideoActivity::class.java))
        }

    }
}
