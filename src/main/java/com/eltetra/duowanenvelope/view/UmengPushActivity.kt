/*
 * Handles a push notification click by opening SplashActivity and closing itself.
 */
package com.eltetra.duowanenvelope.view

import android.content.Intent
import android.os.Bundle

import com.umeng.message.UmengNotifyClickActivity

class UmengPushActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The base class handles the message first; finish then removes this activity from the back
     * stack.
     */
    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        intent.getStringExtra("body")
        SplashActivity.start(this)
        finish()
    }
}
