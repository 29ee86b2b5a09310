/*
 * Runs one of five click actions on a ChangeMessageActivity, chosen by the kind code given at
 * construction, so one listener class can serve several views of that screen. Kind 0 opens
 * BindAlipayctivity only when the account's getAlipayAccount() is empty. Kind 1 shows the sex
 * chooser dialog, and kind 2 uploads the current sex and the typed name through the presenter.
 * Kind 3 closes the activity, and kind 4 asks for a permission.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eltetra.duowanenvelope.view.BindAlipayctivity;
import com.eltetra.duowanenvelope.view.ChangeMessageActivity;

import java.util.HashMap;

import app.manager.AccountManager;
import app.ui.dialog.SexChooseDialog;
import app.storage.IntentLauncher;

public final class ChangeMessageClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick; only the values 0 to 4 are handled.
     */
    public final int kind;
    /**
     * Cast to ChangeMessageActivity at click time, so it must be that activity.
     */
    public final Object target;

    public ChangeMessageClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            ChangeMessageActivity.requestPermission((ChangeMessageActivity) this.target);
                        } else {
                            throw null;
                        }
                    } else {
                        ((ChangeMessageActivity) this.target).finish();
                    }
                } else if (((ChangeMessageActivity) this.target) != null) {
                    // Both values go into one map, keyed "sex" and "username", for a single
                    // uploadParams call.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("sex", Integer.valueOf(((ChangeMessageActivity) this.target).getSex()));
                    EditText editText = ((ChangeMessageActivity) this.target).etName;
                    if (editText != null) {
                        hashMap.put("username", editText.getText().toString());
                        ((ChangeMessageActivity) this.target).getPresenter().uploadParams(hashMap);
                        return;
                    }
                    throw null;
                } else {
                    throw null;
                }
            } else {
                // Any earlier dialog under the same tag is removed in the same transaction that
                // adds the new one, so two sex dialogs are not stacked; addToBackStack lets back
                // undo the show.
                FragmentTransaction beginTransaction = ((ChangeMessageActivity) this.target).getSupportFragmentManager().beginTransaction();
                Fragment findFragmentByTag = ((ChangeMessageActivity) this.target).getSupportFragmentManager().findFragmentByTag("sexdialog");
                if (findFragmentByTag != null) {
                    beginTransaction.remove(findFragmentByTag);
                }
                beginTransaction.addToBackStack(null);
                SexChooseDialog sexDialog = new SexChooseDialog();
                Bundle bundle = new Bundle();
                // Passes the current sex as an argument under the same key "sex" that the upload
                // map uses.
                bundle.putInt("sex", ((ChangeMessageActivity) this.target).getSex());
                sexDialog.setArguments(bundle);
                sexDialog.show(beginTransaction, "sexdialog");
            }
        } else if (TextUtils.isEmpty(AccountManager.Companion.getInstance().getUserInfo().getAlipayAccount())) {
            IntentLauncher.Companion.startActivity((ChangeMessageActivity) this.target, BindAlipayctivity.class);
        }
    }
}
