/*
 * Sends choice code 0 to the builder's listener on click, or nothing when no listener is set;
 * SecondOptionClickListener sends 1.
 */
package unnamed;

import android.view.View;

public class FirstOptionClickListener implements View.OnClickListener{
    public final DialogBuilder builder;

    public FirstOptionClickListener(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.listener != null) {
            builder.listener.take(0);
        }
    }
}
