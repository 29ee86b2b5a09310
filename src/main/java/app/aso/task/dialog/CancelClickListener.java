/*
 * Click handler that closes the toolbar owned by the task page holder it was built with.
 */
package app.aso.task.dialog;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final TaskPageHolder presenter;

    public CancelClickListener(TaskPageHolder owner) {
        this.presenter = owner;
    }

    @Override
    public void onClick(View v) {
        presenter.toolbarOwner.close();
    }
}
