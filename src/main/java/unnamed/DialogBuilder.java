/*
 * Holds the state for building a dialog. The constructor stores the Context and fetches the
 * default Display through the window service. The dialog, listener, image view and both layouts
 * are public fields that stay null until other code assigns them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DialogBuilder {

    public Dialog dialog;

    public interface OnTakeListener {

        void take(int which);
    }

    public Context context;
    public Display display;
    public OnTakeListener listener;

    public ImageView imageView;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;

    public DialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
}
