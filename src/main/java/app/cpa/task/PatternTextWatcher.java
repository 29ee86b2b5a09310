/*
 * Checks an EditText against binder.state.firstPattern after every edit and writes the result to
 * the static IdentityItemView.phoneState and phoneText. beforeTextChanged first resets the state
 * to 0, so 0 appears only while an edit is in progress.
 */
package app.cpa.task;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yj.mcsdk.module.cpa.list.detail.IdentityItemView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternTextWatcher implements TextWatcher {
    public final PatternBinder binder;

    public PatternTextWatcher(PatternBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        IdentityItemView.phoneState = 0;
    }
    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // The pattern is recompiled from the shared state on every change. matches() requires the
        // whole input to fit the pattern, not just a part of it.
        Pattern pattern = Pattern.compile(binder.state.firstPattern);
        Matcher matcher = pattern.matcher(input);
        // State: 1 empty, 2 not matching, 3 valid
        if(TextUtils.isEmpty(input)) {
            IdentityItemView.phoneState = 1;
        }else {
            if (!matcher.matches()) {
                IdentityItemView.phoneState = 2;
            } else {
                IdentityItemView.phoneState = 3;
                // phoneText changes only on a valid input. Empty or non-matching input leaves the
                // last valid text in place.
                IdentityItemView.phoneText = input;
            }
        }
    }
}
