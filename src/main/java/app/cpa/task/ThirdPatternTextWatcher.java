package app.cpa.task;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.yj.mcsdk.module.cpa.list.detail.IdentityItemView;

/**
 * Checks the "other" identity input, which has no pattern: 1 empty, 2 filled (the value kept).
 */
public class ThirdPatternTextWatcher implements TextWatcher {
    public final ThirdPatternBinder binder;

    public ThirdPatternTextWatcher(ThirdPatternBinder binder) {
        this.binder = binder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        IdentityItemView.otherState = 0;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        if (TextUtils.isEmpty(input)) {
            IdentityItemView.otherState = 1;
        } else {
            IdentityItemView.otherState = 2;
            IdentityItemView.otherText = input;
        }
    }
}
