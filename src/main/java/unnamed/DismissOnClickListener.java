/*
 * Closes the builder's dialog on click; IosDialogBuilder.show() puts it on the default button when
 * no button was set.
 */
package unnamed;

import android.view.View;

public class DismissOnClickListener implements View.OnClickListener {
    public final IosDialogBuilder builder;

    public DismissOnClickListener(IosDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        this.builder.dialog.dismiss();
    }
}
