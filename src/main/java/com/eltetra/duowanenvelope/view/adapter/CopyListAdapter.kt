/*
 * Lists code strings one per row, showing each in tvInviteCode and registering tvCopyBtn through
 * addOnClickListener.
 */
package com.eltetra.duowanenvelope.view.adapter

import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R

class CopyListAdapter : BaseRVAdapter<String>(R.layout.item_gaoe_copy) {
    override fun convert(holder: BaseRVHolder, code: String?, position: Int) {
        // A null code returns early, so neither the text nor the click target is set.
        if (code == null) {
            return
        }
        holder.setText(R.id.tvInviteCode, code)
            .addOnClickListener(R.id.tvCopyBtn)
    }
}
