/*
 * An EventBus callback that attaches a new PatternTextWatcher to its EditText on each event, so
 * repeated events stack watchers. The event data is cast to String, so a payload of another type
 * throws ClassCastException.
 */
package app.cpa.task;

import android.widget.EditText;

import app.util2.EventBus;

import com.yj.mcsdk.module.cpa.list.detail.IdentityItemView;

public class PatternBinder  implements EventBus.Callback{

    public final IdentityItemView state;
    public final EditText editText;

    public PatternBinder(IdentityItemView state, EditText editText) {
        this.state = state;
        this.editText = editText;
    }

    @Override
    public void onEvent(Object data) {
        String id_pattern=(String)data;
        editText.addTextChangedListener(new PatternTextWatcher(this));
    }
}
