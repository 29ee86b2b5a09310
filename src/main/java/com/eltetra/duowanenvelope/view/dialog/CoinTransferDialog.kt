/*
 * Shows a non-cancelable dialog offering to transfer a gold-coin balance, rounded down to a
 * multiple of 1000, and reports the amount through OnTransferListener. The companion showDialog
 * must set coinAccount and listener before the dialog is shown. onCreateView inflates the layout,
 * and onViewCreated then runs initView, which reads those fields to fill the views and wire the
 * buttons.
 */
package com.eltetra.duowanenvelope.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltetra.commonlib.base.BaseDialogFragment
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.bean.response.GoldCoinAccountBean
import app.util.AppUtils
import app.common.util.format.HtmlTextSetter

class CoinTransferDialog : BaseDialogFragment() {

    private var coinAccount: GoldCoinAccountBean? = null
    private var listener: OnTransferListener? = null

    fun initView() {
        // coinAccount is set only by showDialog, so a dialog recreated by the system has it null
        // and closes at once.
        if (coinAccount == null) {
            dismiss()
            return
        }
        isCancelable = false
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        var tvBottomHint = view!!.findViewById<TextView>(R.id.tvBottomHint)
        HtmlTextSetter.setHtmlText(tvBottomHint, "金币只能兑换<font color=\"#fa5c64\">1000</font>的倍数")

        // only whole multiples of 1000 coins can be transferred
        var balance = (coinAccount?.balance ?: 0)
        // Example: a balance of 12345 becomes 12000, while a balance under 1000 or a null account
        // balance becomes 0.
        balance -= balance % 1000
        view!!.findViewById<TextView>(R.id.tvGoldCoin).text = "" + balance
        // Divides as a float and shows two decimals, so 12000 displays as 1.20.
        view!!.findViewById<TextView>(R.id.tvMoney).text =
            String.format("%.2f", balance / 10000f)

        var tvTransfer = view!!.findViewById<TextView>(R.id.tvTransfer)
        tvTransfer.isEnabled=balance>0
        view!!.findViewById<TextView>(R.id.tvTransfer).setOnClickListener {
            // The button is disabled at 0, but the click still checks the amount. A positive
            // amount goes to the listener; otherwise a toast repeats the bottom hint. The dialog
            // closes in both cases.
            if (balance > 0) {
                listener?.onTransfer(balance)
            } else {
                AppUtils.showToast("余额不足，" + view!!.findViewById<TextView>(R.id.tvBottomHint).text)
            }
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyTransparentWindow()
        return inflater.inflate(R.layout.dialog_coin_transfer, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        showAllowingStateLoss(manager, tag)
    }

    interface OnTransferListener {
        fun onTransfer(count: Int)
    }

    companion object {
        fun showDialog(
            manager: FragmentManager,
            coinAccount: GoldCoinAccountBean,
            listener: OnTransferListener
        ) {
            var dlg = CoinTransferDialog()
            dlg.coinAccount = coinAccount
            dlg.listener = listener
            dlg.show(manager, "CoinTransferDialog")
        }
    }
}
