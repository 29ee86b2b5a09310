/*
 * Sends choice code 2 to the builder's listener on click, the same code the back key sends;
 * nothing happens when no listener is set.
 */
package unnamed;

import android.view.View;

public class CancelClickListener implements View.OnClickListener{
    public final DialogBuilder builder;

    public  CancelClickListener(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.listener != null) {
            builder.listener.take(2);
        }
    }
}
