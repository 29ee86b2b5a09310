/*
 * Custom FrameLayout that inflates a loading, empty and error layout into itself and switches
 * between them through the state property. The state setter hides every child, then reveals only
 * the ones the new state needs. hintText must be set before state; the show and set methods pair
 * the two for callers. Retries reach the caller through retryListener, and the network-check text
 * opens the system settings screen.
 */
package com.eltetra.duowanenvelope.view.customView.stateView

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.retry.RetryListener
import com.eltetra.duowanenvelope.R

/**
 * 状态视图
 */
class StateView : FrameLayout {
    private lateinit var progressBar: ProgressBar //加载视图
    private lateinit var hintImage: ImageView //提示图片
    private lateinit var hintTextView: TextView //提示文字
    private lateinit var checkNetworkText: TextView //检查网络
    private lateinit var tryAgainText: TextView //重新加载
    /**
     * Only the state setter reads this field, so changing it alone does not update the shown text
     * until state is assigned again.
     */
    var hintText = ""
    var retryListener: RetryListener? = null


    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated and the
     * click handlers are wired whichever constructor is used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val rootView = View.inflate(context, R.layout.layout_state_view, this)
        progressBar = rootView.findViewById(R.id.mProgressBar)
        hintImage = rootView.findViewById(R.id.ivHint)
        hintTextView = rootView.findViewById(R.id.tvHint)
        checkNetworkText = rootView.findViewById(R.id.tvCheckNetwork)
        tryAgainText = rootView.findViewById(R.id.tvTryAgain)
        //检查网络
        checkNetworkText.setOnClickListener {
            val intent = Intent(Settings.ACTION_SETTINGS)
            // The view's context need not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //点击重试
        tryAgainText.setOnClickListener { retryListener?.onClickRetry() }
    }

    /**
     * 显示加载
     */
    fun showLoading() {
        hintText = "加载中..."
        state = 0
    }

    /**
     * 显示API错误状态
     */
    fun setApiErrorState(msgHint: String) {
        this.hintText = msgHint
        state = 3
    }

    /**
     * 将状态改为空状态
     * @param emptyHint 空视图的提示字符串
     */
    fun setEmptyState(emptyHint: String) {
        this.hintText = emptyHint
        state = 1
    }

    /**
     * @param emptyHint 提示字符串
     */
    fun setLoadingState(emptyHint: String) {
        this.hintText = emptyHint
        state = 0
    }

    /**
     * @param msgHint 网络错误的提示字符串
     */
    fun setNetErrorState(msgHint: String) {
        this.hintText = msgHint
        state = 2
    }


    /**
     * 重试监听
     * @param listener 点击重试时的回调
     */
    fun setOnClickRetryListener(listener: () -> Unit) {
        // Wraps the lambda in a RetryListener and replaces any listener set before, since
        // retryListener holds only one.
        retryListener = object : RetryListener {
            override fun onClickRetry() {
               listener()
            }
        }
    }

    // -1 隐藏，0 正在加载，1 空视图，2 网络错误，3 网络API错误
    var state: Int = 0
        set(value) {
            // The property initializer writes the backing field directly, so this setter first
            // runs on an explicit assignment; until then the inflated layout's own visibility
            // stands.
            field = value
            // Visibility is reset to VISIBLE on every assignment, so any state other than -1
            // undoes an earlier hide.
            visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            hintImage.visibility = View.GONE
            hintTextView.visibility = View.GONE
            checkNetworkText.visibility = View.GONE
            tryAgainText.visibility = View.GONE
            // A value outside -1 to 3 matches no branch, leaving the view visible with every child
            // hidden.
            when (value) {
                //正在加载
                0 -> progressBar.visibility = View.VISIBLE
                //空视图
                1 -> {
                    progressBar.visibility = View.VISIBLE
                    hintTextView.visibility = View.VISIBLE
                    hintTextView.text = hintText
                }
                //网络错误
                2 -> {
                    checkNetworkText.visibility = View.VISIBLE
                    tryAgainText.visibility = View.VISIBLE
                    hintImage.setImageResource(R.mipmap.pic_error)
                    hintImage.visibility = View.VISIBLE
                    hintTextView.visibility = View.VISIBLE
                    hintTextView.text = hintText
                }
                //网络API错误
                3 -> {
                    tryAgainText.visibility = View.VISIBLE
                    hintImage.setImageResource(R.mipmap.pic_error)
                    hintImage.visibility = View.VISIBLE
                    hintTextView.visibility = View.VISIBLE
                    hintTextView.text = hintText
                }
                //隐藏
                -1 -> visibility = View.GONE
            }
        }
}
