/*
 * Handles two clicks on a SdkTaskDetailActivity, chosen by the kind code given at construction:
 * kind 0 closes the activity and kind 1 opens ServiceHelpActivity from it.
 */
package unnamed;

import android.view.View;

import com.eltetra.duowanenvelope.view.SdkTaskDetailActivity;
import com.eltetra.duowanenvelope.view.ServiceHelpActivity;

public final class TaskDetailClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are handled, and target must be a SdkTaskDetailActivity because it is cast at
     * click time.
     */
    public final int kind;
    public final Object target;

    public TaskDetailClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                ServiceHelpActivity.Companion.start((SdkTaskDetailActivity) this.target);
            } else {
                throw null;
            }
        } else {
            ((SdkTaskDetailActivity) this.target).finish();
        }
    }
}
