/*
 * Lets the user edit a nickname and hands it back to the calling activity. The field is prefilled
 * from the KEY_NICKNAME extra. Saving trims the input and rejects an empty result with a toast.
 * Otherwise it returns the trimmed text under the same key with RESULT_OK and closes.
 */
package com.eltetra.duowanenvelope.view

import android.app.Activity
import android.content.Intent
import com.eltetra.duowanenvelope.R
import com.eltetra.duowanenvelope.base.DuowanBaseActivity
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_change_user_info.*

class ChangeUserInfoActivity : DuowanBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_change_user_info

    companion object {

        const val KEY_NICKNAME = "key_nickname"

        /**
         * Takes an Activity because the result is delivered to that activity's onActivityResult
         * under requestCode.
         */
        fun launchForResult(context: Activity, nickname: String, requestCode: Int) {
            val intent = Intent(context, ChangeUserInfoActivity::class.java)
            intent.putExtra(KEY_NICKNAME, nickname)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun initialize() {
        setStatusBarLightMode(this)
        mToolbar.setBlackTitleBack("我的昵称")
        val kName = intent.getStringExtra(KEY_NICKNAME)
        etContent.setText(kName)
        etContent.hint = "请输入昵称"
        tvSave.setOnClickListener {
            val content = etContent.text.toString().trim()
            // Trimming first means input of only spaces is also rejected.
            if (content.isEmpty()) {
                AppUtils.showShortToast("昵称不能为空")
                return@setOnClickListener
            }
            // The result reuses KEY_NICKNAME, so the caller reads the new name with the same key
            // it sent.
            val intent = Intent()
            intent.putExtra(KEY_NICKNAME, content)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
