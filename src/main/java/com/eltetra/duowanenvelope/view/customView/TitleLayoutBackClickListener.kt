/*
 * A click listener that asks the context it holds to go back, and does nothing when that context
 * is not an Activity.
 */
package com.eltetra.duowanenvelope.view.customView

import android.app.Activity
import android.content.Context
import android.view.View

class TitleLayoutBackClickListener(private val context: Context):View.OnClickListener {

    override fun onClick(v: View?) {
        if (context is Activity) {
            context.onBackPressed()
        }
    }
}
