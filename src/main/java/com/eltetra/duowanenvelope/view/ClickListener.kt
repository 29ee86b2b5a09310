/*
 * Handles clicks on the "about us" page, with the index given at construction choosing the action.
 * Index 0 finishes the activity, 1 and 2 open ProtocolActivity with a title and the user-agreement
 * or privacy-policy address, and any other index throws.
 */
package com.eltetra.duowanenvelope.view

import android.view.View
import app.api.HostUrl

class ClickListener : View.OnClickListener {

    val index: Int

    val activity: AboutUsActivity?

    constructor(index:Int, activity: AboutUsActivity?) {
        this.index = index
        this.activity = activity
    }

    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // Each branch dereferences activity with !!, so a listener built with null throws
                // on its first click.
                activity!!.finish()
            }
            1 -> {
                ProtocolActivity.start(activity!!, "服务协议", HostUrl.USER_AGREEMENT_URL)
            }
            2 -> {
                ProtocolActivity.start(activity!!, "隐私政策", HostUrl.PRIVACY_AGREEMENT_URL)
            }
            else -> throw  NullPointerException()
        }
    }

}
