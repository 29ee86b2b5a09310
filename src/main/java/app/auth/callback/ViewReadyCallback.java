/*
 * Hands over an Android Context together with a View once ready.
 */
package app.auth.callback;

import android.content.Context;
import android.view.View;

public interface ViewReadyCallback {
    void onViewReady(Context context, View view);
}
