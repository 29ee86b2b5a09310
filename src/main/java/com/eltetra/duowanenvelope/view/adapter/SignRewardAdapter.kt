/*
 * Renders a row of sign-in reward days in item_sign_reward, choosing each day's icon by comparing
 * its ordinal with currentDay. setCurrentState supplies the current day and reward status that
 * convert reads, but it has no effect until rows are rebound. Days before currentDay show as
 * checked in and the current day depends on rewardStatus. Later days show as not checked in,
 * except the day whose ordinal equals the item count, which shows a gift icon.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.view.View
import android.widget.ImageView
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.sign.SignRewardBean

class SignRewardAdapter : BaseRVAdapter<SignRewardBean>(R.layout.item_sign_reward) {

    private var currentDay = 0
    private var rewardStatus = 0
    /**
     * Stores the day and status for the next bind.
     */
    fun setCurrentState(currentDay: Int, type: Int, status: Int) {
        this.currentDay = currentDay
        this.rewardStatus = status
    }

    override fun convert(holder: BaseRVHolder, bean: SignRewardBean?, position: Int) {
        bean?:return
        val ivLeft: View? = holder.getView(R.id.ivLeft)
        val ivRight: View? = holder.getView(R.id.ivRight)
        // Both connector views are reset to visible first, since a recycled row may have had one
        // hidden. Then the first position hides the left one and the last position hides the right
        // one. With a single item only the left one is hidden, because position 0 is checked
        // first.
        ivLeft!!.visibility = View.VISIBLE
        ivRight!!.visibility = View.VISIBLE
        if (position == 0) {
            ivLeft.visibility = View.INVISIBLE
        } else if (position == itemCount - 1) {
            ivRight.visibility = View.INVISIBLE
        }
        holder.setText(R.id.tvCoinNum, "" + bean.reward)
        holder.setText(R.id.tvDay, "" + bean.name)
        holder.setVisible(R.id.tvCoinNum, true)
        // ivIcon starts disabled; only the current-day branches for status 1 and the default
        // status enable it.
        holder.setEnabled(R.id.ivIcon, false)
        val ivIcon = holder.getView(R.id.ivIcon) as ImageView?
        if (bean.ordinal == currentDay) {
            // Example: with currentDay 3 and rewardStatus 1, the bean with ordinal 3 shows the
            // double reward icon, replaces the day name with "X" plus its rewardMultiple, and
            // hides the coin count.
            when (rewardStatus) {
                1 -> {
                    ivIcon!!.setImageResource(R.mipmap.icon_double_reward)
                    holder.setText(R.id.tvDay, "X${bean.rewardMultiple}")
                    ivIcon.isEnabled = true
                    holder.setVisible(R.id.tvCoinNum, false)
                }
                // Status 2 shows the checked-in icon and leaves the icon disabled.
                2 -> ivIcon!!.setImageResource(R.mipmap.icon_coin_checked_in)
                else -> {
                    ivIcon!!.isEnabled = true
                    // With seven items, ordinal 7 matches here and shows the gift icon without a
                    // coin count.
                    if (bean.ordinal == itemCount) {
                        ivIcon.setImageResource(R.mipmap.icon_gift)
                        holder.setVisible(R.id.tvCoinNum, false)
                    } else {
                        ivIcon.setImageResource(R.mipmap.icon_coin_not_checked_in)
                    }
                }
            }
        } else if (bean.ordinal < currentDay) {
            // Any earlier day shows as checked in, whatever rewardStatus is.
            ivIcon!!.setImageResource(R.mipmap.icon_coin_checked_in)
        } else {
            // Future days use the same gift rule: only an ordinal equal to itemCount shows the
            // gift and hides the coin count.
            if (bean.ordinal == itemCount) {
                ivIcon!!.setImageResource(R.mipmap.icon_gift)
                holder.setVisible(R.id.tvCoinNum, false)
            } else {
                ivIcon!!.setImageResource(R.mipmap.icon_coin_not_checked_in)
            }
        }
    }


}
