/*
 * Routes clicks on the Alipay binding screen to one of four actions, picked by the id fixed at
 * construction, with target holding the BindAlipayctivity. Ids 0 and 1 copy text from the screen's
 * EditText fields into request objects the activity owns, check them, and only then pass them to
 * the activity's presenter, so the presenter gets the current field values. Id 0 verifies a phone
 * number, id 1 submits or saves the account, id 2 closes the screen and id 3 opens a help page.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.util.AppUtils;
import app.manager.StatManager;
import app.mvp.contract.AlipayCallback;

import com.eltetra.duowanenvelope.R;
import com.eltetra.duowanenvelope.bean.request.ReqPhoneBean;
import com.eltetra.duowanenvelope.view.BindAlipayctivity;
import com.eltetra.duowanenvelope.view.ProtocolActivity;

/* Click listener shared by the views of BindAlipayctivity; the id selects the action. */
public final class BindAlipayClickListener implements View.OnClickListener {
    /**
     * Action selector: 0, 1, 2 or 3; any other value makes onClick reach throw null, which raises
     * a NullPointerException.
     */
    public final int id;
    /**
     * Cast to BindAlipayctivity in every branch, so any other object makes the click throw
     * ClassCastException.
     */
    public final Object target;

    public BindAlipayClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            BindAlipayctivity activity = (BindAlipayctivity) this.target;
            ReqPhoneBean reqPhoneBean = activity.getPhoneRequest();
            EditText accountText = (EditText) activity.findViewById(R.id.etAlipayAccount);
            // The phone is read from the account field and stored in the activity's shared request
            // before the check, so it stays there even when the check fails.
            reqPhoneBean.phone = accountText.getText().toString();
            if (AppUtils.isPhoneNumber(activity.getPhoneRequest().phone)) {
                AlipayCallback presenter = ((BindAlipayctivity) this.target).getPresenter();
                String phone = ((BindAlipayctivity) this.target).getPhoneRequest().phone;
                presenter.verifyAlipay(phone);
            } else {
                AppUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            }
        } else if (i == 1) {
            BindAlipayctivity activity = (BindAlipayctivity) this.target;
            EditText accountText = (EditText) activity.findViewById(R.id.etAlipayAccount);
            activity.getAlipayMessRequest().alipayAccount = accountText.getText().toString();
            EditText nameText = (EditText) activity.findViewById(R.id.etAlipayName);
            activity.getAlipayMessRequest().alipayName = nameText.getText().toString();
            // The code field is read only when isAlipayClear is true; otherwise verifyCode keeps
            // whatever the request already held.
            if (activity.isAlipayClear()) {
                EditText codeText = (EditText) activity.findViewById(R.id.etVerificationCode);
                activity.getAlipayMessRequest().verifyCode = codeText.getText().toString();
            }
            // account and name are required, the code only when it is asked for
            boolean valid = true;
            if (!TextUtils.isEmpty(activity.getAlipayMessRequest().alipayAccount)) {
                if (!TextUtils.isEmpty(activity.getAlipayMessRequest().alipayName)) {
                    if (activity.isAlipayClear()) {
                        if (TextUtils.isEmpty(activity.getAlipayMessRequest().verifyCode)) {
                            AppUtils.showToast("\u8f93\u5165\u4fe1\u606f\u4e0d\u80fd\u6709\u7a7a");
                            valid = false;
                        }
                    }
                } else {
                    AppUtils.showToast("\u8f93\u5165\u4fe1\u606f\u4e0d\u80fd\u6709\u7a7a");
                    valid = false;
                }
            } else {
                AppUtils.showToast("\u8f93\u5165\u4fe1\u606f\u4e0d\u80fd\u6709\u7a7a");
                valid = false;
            }
            // Example: account filled but name empty gives one toast and no tracking or presenter
            // call.
            if (valid) {
                StatManager.Companion.getInstance().trackUv("bundling-click");
                BindAlipayctivity bindActivity = (BindAlipayctivity) this.target;
                // isAlipayClear picks submitAlipay or saveAlipay; both receive the same request
                // object filled above.
                if (bindActivity.isAlipayClear()) {
                    AlipayCallback presenter = bindActivity.getPresenter();
                    presenter.submitAlipay(((BindAlipayctivity) this.target).getAlipayMessRequest());
                } else {
                    AlipayCallback presenter = bindActivity.getPresenter();
                    presenter.saveAlipay(((BindAlipayctivity) this.target).getAlipayMessRequest());
                }
            }
        } else if (i == 2) {
            ((BindAlipayctivity) this.target).finish();
        } else if (i == 3) {
            ProtocolActivity.Companion.start((BindAlipayctivity) this.target, "解决办法", "http://help-center.example/");
        } else {
            throw null;
        }
    }
}
