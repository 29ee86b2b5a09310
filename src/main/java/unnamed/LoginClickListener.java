/*
 * Routes clicks on the login screen by id: 0 opens a help page in ProtocolActivity, 1 delegates to
 * LoginActivity.requestSmsCode, and 2 tries to log in. Login reads the phone and SMS code fields,
 * checks the phone format and network availability in that order, and only then calls the
 * presenter. Other ids reach throw null.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import app.storage.DeviceInfo;
import app.ui.dialog.CommonDialog;
import app.mvp.contract.LinkCallback;

import com.eltetra.duowanenvelope.view.LoginActivity;
import com.eltetra.duowanenvelope.view.ProtocolActivity;

/* Click listener shared by the views of LoginActivity; the id selects the action. */
public final class LoginClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    public LoginClickListener(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        if (i == 0) {
            ProtocolActivity.Companion.start((LoginActivity) this.target, "解决办法", "http://help-center.example/");
        } else if (i == 1) {
            LoginActivity.requestSmsCode((LoginActivity) this.target);
        } else if (i == 2) {
            EditText phoneText = ((LoginActivity) this.target).mEtPhone;
            String phone = phoneText.getText().toString();
            // Order matters: a bad phone number gives a toast without checking the network; a
            // valid number while offline shows the mobile-network dialog instead of logging in.
            if (!AppUtils.isPhoneNumber(phone)) {
                AppUtils.showShortToast("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
            } else if (!DeviceInfo.Companion.isNetworkAvailable((LoginActivity) this.target)) {
                FragmentManager supportFragmentManager = ((LoginActivity) this.target).getSupportFragmentManager();
                CommonDialog.Companion.showMobileNetworkTip(supportFragmentManager, (LoginActivity) this.target);
            } else {
                LoginActivity activity = (LoginActivity) this.target;
                LinkCallback presenter = activity.getPresenter();
                EditText smsCodeText = activity.mEtSmsCode;
                presenter.login(phone, smsCodeText.getText().toString());
                // The clicked view is disabled after the login request is sent, which blocks
                // repeated taps.
                view.setEnabled(false);
            }
        } else {
            throw null;
        }
    }
}
