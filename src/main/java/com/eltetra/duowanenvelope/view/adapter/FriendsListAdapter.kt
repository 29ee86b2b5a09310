/*
 * Binds each FriendBean into an item_apprentice_list row: a platform icon, the name, the share
 * amount, the affiliation text, and the invite timestamp split into separate date and time fields.
 * A rule icon is shown only for a non-zero activityId. Taps on it go to the optional
 * OnRuleClickListener along with that id.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.view.View
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.FriendBean
import app.common.util.format.TimeFormatter

class FriendsListAdapter(private val listener: OnRuleClickListener?) :
        BaseRVAdapter<FriendBean>(R.layout.item_apprentice_list) {
    override fun convert(helper: BaseRVHolder, bean: FriendBean?, position: Int) {
        // A missing bean or platform falls back to 2, so only platform 1 gets the iOS icon. Every
        // other value, null included, shows the Android icon.
        val platform = bean?.platform?:2
        helper.setImageResource(R.id.ivPlatform, if (platform==1) R.mipmap.ic_ios else R.mipmap.ic_android)
        helper.setText(R.id.tvFriendsName, bean?.userName)
        // With a null bean or amount, the template produces the text "¥null".
        helper.setText(R.id.tvBonus, "¥${bean?.shareAmount}")
        helper.setText(R.id.tvAct, bean?.userAffName?:"")
        // The same inviteTimeTsSeconds feeds both the date and time fields using different
        // patterns, and a null result from formatTime becomes an empty string.
        helper.setText(R.id.tvDate, if (bean!=null) TimeFormatter.formatTime(bean.inviteTimeTsSeconds, "yyyy-MM-dd")?:"" else "")
        helper.setText(R.id.tvTime, if (bean!=null) TimeFormatter.formatTime(bean.inviteTimeTsSeconds, "HH:mm:ss")?:"" else "")
        // A null bean or activityId skips this block entirely, leaving ivRule's visibility and
        // click handler untouched.
        bean?.activityId?.let { activityId ->
            if (activityId == 0)
                helper.setVisible(R.id.ivRule, false)
            else {
                helper.setVisible(R.id.ivRule, true)
                helper.setOnClickListener(R.id.ivRule, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The listener may be null, in which case the tap does nothing.
                        listener?.onRuleClick(activityId)
                    }
                })
            }
        }
    }

    /**
     * Callback for the rule icon; it receives the non-zero activityId of the tapped row.
     */
    interface OnRuleClickListener {
        fun onRuleClick(activityId: Int)
    }
}
