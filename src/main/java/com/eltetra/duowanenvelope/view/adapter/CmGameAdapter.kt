/*
 * Shows cmgame GameInfo entries as rows with an icon, a name and a player count looked up by
 * gameId.
 */
package com.eltetra.duowanenvelope.view.adapter

import android.widget.ImageView
import com.cmcm.cmgame.gamedata.bean.GameInfo
import com.eltetra.duowanenvelope.base.BaseRVAdapter
import com.eltetra.duowanenvelope.base.BaseRVHolder
import com.eltetra.duowanenvelope.R
import app.util.AppUtils
import core.game.stats.GamePlayerCounter

/**
 * cmgame 游戏列表适配器
 */
class CmGameAdapter : BaseRVAdapter<GameInfo>(R.layout.item_cmgame_info) {

    /**
     * Null entries return early. The player count is fetched from GamePlayerCounter on every bind,
     * not stored in the adapter.
     */
    override fun convert(holder: BaseRVHolder, info: GameInfo?, position: Int) {
        if (info == null) {
            return
        }
        AppUtils.loadImage(holder.getView<ImageView>(R.id.ivIcon),
            info.iconUrl)

        holder.setText(R.id.tvName, info.name.toString())
            .setText(R.id.tvInfo, GamePlayerCounter.getPlayerCount(info.gameId).toString() + "人在玩")
    }
}
