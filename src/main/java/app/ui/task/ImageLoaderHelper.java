package app.ui.task;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetra.duowanenvelope.R;

/**
 * The shared reward popup: a toast-style view with a message line (messageView) and a second part
 * (secondaryView) that ShowRewardTextTask hides when it shows plain reward text.
 */
public class ImageLoaderHelper {

    public final Context context;
    public final View contentView;
    public TextView messageView;
    public View secondaryView;
    private Toast toast;

    public ImageLoaderHelper(Context context) {
        this.context = context.getApplicationContext();
        contentView = View.inflate(this.context, R.layout.layout_reward_toast, null);
        messageView = contentView.findViewById(R.id.tvRewardMessage);
        secondaryView = contentView.findViewById(R.id.tvRewardSecondary);
    }

    /** Shows the view for a short time in the middle of the screen; a new call shows it again. */
    public void show() {
        if (toast == null) {
            toast = new Toast(context);
            toast.setView(contentView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
