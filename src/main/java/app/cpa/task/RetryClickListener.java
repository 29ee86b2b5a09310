/*
 * Click handler that hides the owner page's listener view, whichever view was clicked.
 */
package app.cpa.task;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final CpaTaskPage owner;

    public RetryClickListener(CpaTaskPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listener.hide();
    }
}
