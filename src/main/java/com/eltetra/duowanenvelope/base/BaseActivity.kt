package com.eltetra.duowanenvelope.base

/**
 * Screen base for screens set up in two steps after the layout from getLayoutId() is inflated:
 * initViews() finds and wires the views, then initData() starts loading. Also offers the loading
 * dialog under the short names screens and fragments call.
 */
abstract class BaseActivity : com.eltetra.commonlib.base.BaseActivity() {

    override fun initialize() {
        initViews()
        initData()
    }

    open fun initViews() {
    }

    open fun initData() {
    }

    fun showLoading(msg: String = "") {
        showLoadingDialog(msg)
    }

    fun dismissLoading() {
        hideLoadingDialog()
    }
}
