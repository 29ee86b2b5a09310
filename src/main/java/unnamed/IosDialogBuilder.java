/*
 * Builds a confirmation dialog from a fixed layout, with an optional title, an optional message
 * and up to two buttons. create() must run first, because it inflates the views that every setter
 * writes to. The setters only fill in text and record flags, and show() reads those flags to
 * decide which views become visible and which button backgrounds to use. Each button set through a
 * setter runs its listener and then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedex.sdk.R;

/**
 * IOS风格的Dialog
 */
public class IosDialogBuilder {
    public Context context;
    public Dialog dialog;
    /**
     * Used only to size the dialog width in create().
     */
    public Display display;

    public TextView txt_title, txt_msg;
    public Button btn_neg, btn_pos;
    public ImageView img_line;

    /**
     * Flags set by the setters and read by show(); the views stay GONE until show() acts on them.
     */
    public boolean hasTitle = false, hasMsg = false, hasPos = false,
            hasNeg = false;

    public IosDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public IosDialogBuilder create() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ios,
                null);

        // Every part starts hidden, so only the parts that a setter or show() turns on appear.
        txt_title = view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the width to 80 percent of the display width, so 1080 pixels becomes 864 after the
        // int cast truncates.
        lp.width = (int) (display.getWidth() * 0.8);

        return this;
    }

    public IosDialogBuilder setTitle(String title) {
        hasTitle = true;
        // Only the exact empty string gets the fixed default text; any other value, null included,
        // goes straight to setText.
        if ("".equals(title)) {
            txt_title.setText("注意啦");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public IosDialogBuilder setMessage(String msg) {
        hasMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public IosDialogBuilder setPositiveButton(String text,
                                              final View.OnClickListener listener) {
        hasPos = true;
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        // The wrapper calls the caller's listener first and then always dismisses, so a null
        // listener still closes the dialog.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public IosDialogBuilder setNegativeButton(String text,
                                              final View.OnClickListener listener) {
        hasNeg = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        // Uses the same run-then-dismiss wrapper as the positive button.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        // 设置对话框布局样式
        if (!hasTitle && !hasMsg) {
            // With neither a title nor a message, a default title is shown so the dialog is not
            // blank.
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (hasTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (hasMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // When no button was set, a default positive button is shown that only dismisses, so the
        // dialog can still be closed.
        if (!hasPos && !hasNeg) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.iosdialog_left_selector);
            btn_pos.setOnClickListener(new DismissOnClickListener(this));

        }

        // With two buttons, each gets its own left or right background and the divider line is
        // shown; a lone button uses the left background.
        if (hasPos && hasNeg) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.iosdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.iosdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (hasPos && !hasNeg) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.iosdialog_left_selector);

        }

        if (!hasPos && hasNeg) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.iosdialog_left_selector);
        }
        // show() only ever makes views visible, so setters called after show() leave their new
        // parts hidden.
        dialog.show();
    }
}
