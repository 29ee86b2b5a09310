/*
 * A shared click listener object whose onClick does nothing.
 */
package app.listener

import android.view.View

/**
 * 空操作点击监听器
 * 本身不执行任何操作
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 空方法，不执行任何操作
    }
}
