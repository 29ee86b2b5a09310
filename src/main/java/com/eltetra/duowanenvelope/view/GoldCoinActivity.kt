package com.eltetra.duowanenvelope.view

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import com.eltetra.duowanenvelope.bean.response.GoldCoinBean

/**
 * 我的金币: the gold-coin account handed over by the book store tab (extra KEY_DATA, a
 * GoldCoinBean): the balance, the total earned and the rules.
 */
class GoldCoinActivity : DuowanBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_gold_coin

    override fun initViews() {
        val account = intent.getParcelableExtra<GoldCoinBean>(EXTRA_DATA)?.currencyAccount
        findViewById<TextView>(R.id.tvCoinBalance).text = (account?.balance ?: 0).toString()
        findViewById<TextView>(R.id.tvCoinAccumulated).text = "累计获得：${account?.accumulatedBalance ?: 0}"
        findViewById<TextView>(R.id.tvCoinPolicy).text = account?.policy?.joinToString("\n") ?: ""
    }

    companion object {
        const val EXTRA_DATA = "KEY_DATA"

        /** Opens the page without an account (the reading tab's older version): it shows 0. */
        fun start(context: Context) {
            context.startActivity(Intent(context, GoldCoinActivity::class.java))
        }
    }
}
