/*
 * Sends choice code 1 to the builder's listener on click, or nothing when no listener is set;
 * FirstOptionClickListener sends 0.
 */
package unnamed;

import android.view.View;

public class SecondOptionClickListener implements View.OnClickListener{
    public final DialogBuilder builder;

    public SecondOptionClickListener(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.listener != null) {
            builder.listener.take(1);
        }
    }
}
