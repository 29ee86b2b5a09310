/*
 * Builds a loading dialog from the waiting layout that ignores outside touches and starts with its
 * message text hidden. No method here sets or reveals that text, so callers must use the public
 * messageText field.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yj.mcsdk.R;
import com.yj.mcsdk.annotation.Keep;

/**
 * 通用等待对话框，用于显示加载状态和消息。
 */
public class WaitingDialog extends AlertDialog {

    public TextView messageText;

    /**
     * 构造函数，初始化对话框布局和样式。
     */
    public WaitingDialog(Context context) {
        super(context, R.style.transparent_dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_waiting, null);
        // Outside taps do not close it, so the code that shows it must also dismiss it when
        // loading ends.
        setCanceledOnTouchOutside(false);
        setView(dialogView);

        messageText = dialogView.findViewById(R.id.message_tv);
        // The message view stays GONE until a caller sets text on messageText and makes it
        // visible.
        messageText.setVisibility(View.GONE);
    }

    @Keep
    public static WaitingDialog builder(Context context) {
        return new WaitingDialog(context);
    }

    /**
     * 显示对话框。
     */
    @Override
    public void show() {
        // Only delegates; unlike the notice dialogs, no width is set, so the window keeps the size
        // that the theme and layout give it.
        super.show();
    }
}
