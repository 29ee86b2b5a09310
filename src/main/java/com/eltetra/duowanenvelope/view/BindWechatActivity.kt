/*
 * Simple screen that shows the WeChat binding layout and closes when its title bar is tapped.
 */
package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity

class BindWechatActivity : DuowanBaseActivity() {

    lateinit var titleLayout : LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_wechat
    }

    override fun initViews() {
       titleLayout = findViewById(R.id.ll_bind_wechat_title)
        titleLayout.setOnClickListener { finish() }
    }

    companion object {
        /**
         * Starts the screen with an explicit intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BindWechatActivity::class.java))
        }
    }
}
