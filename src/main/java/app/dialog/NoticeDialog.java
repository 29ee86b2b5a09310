/*
 * Builds a smaller notice dialog, 300 dp wide, with a flag icon, title, description, confirm
 * button and optional cancel button; unlike the ASO and CPA dialogs, a tap outside cancels it.
 * Each setter returns this, so callers chain builder, setters and finally show. A confirm click
 * goes through ConfirmClickListener. The cancel button and setCancelCallback are separate paths:
 * the button runs its callback and then calls dismiss, while the setCancelCallback listener fires
 * only on a system cancel such as an outside tap or the back key.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yj.mcsdk.R;
import com.yj.mcsdk.annotation.Keep;
import com.yj.mcsdk.manager.ThemeStyleManager;

import app.overlay.module.apk.ApkUtils;
import app.util2.SystemInfo;

/**
 * 通用提示对话框，支持展示通知标题、描述和按钮。
 */
public class NoticeDialog extends AlertDialog {

    public Context context;
    public ImageView flagImage;
    public TextView titleText;
    public TextView descText;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * 构造函数，初始化对话框布局和默认样式。
     */
    public NoticeDialog(Context context) {
        super(context, R.style.transparent_dialog);
        this.context = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_notice, null);
        // An outside tap cancels the dialog, which reaches the listener from setCancelCallback but
        // not the cancel button's callback.
        setCanceledOnTouchOutside(true);
        setView(dialogView);

        flagImage = dialogView.findViewById(R.id.iv_flag);
        titleText = dialogView.findViewById(R.id.tv_title);
        descText = dialogView.findViewById(R.id.tv_desc);
        confirmButton = dialogView.findViewById(R.id.tv_confirm);
        cancelButton = dialogView.findViewById(R.id.tv_cancel);

        // 设置完成按钮样式
        confirmButton.setBackground(ApkUtils.createBackground(context, ThemeStyleManager.Holder.instance.themeColor, 5));
        // 设置取消按钮样式
        GradientDrawable cancelDrawable = ApkUtils.createBackground(this.context, Color.WHITE, 5);
        // Gives the white cancel background a 1-unit outline in the theme color read at
        // construction.
        ApkUtils.setStroke(cancelDrawable, 1, ThemeStyleManager.Holder.instance.themeColor, 0f, 0f);
        cancelButton.setBackground(cancelDrawable);

        // 初始隐藏所有可选元素
        titleText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        flagImage.setVisibility(View.GONE);
        // The confirm button stays visible; only the optional parts start as GONE.
        cancelButton.setVisibility(View.GONE);
    }

    @Keep
    public static NoticeDialog builder(Context context) {
        // Each call inflates a fresh layout and returns an unshown dialog.
        return new NoticeDialog(context);
    }

    /**
     * 设置弹窗旗帜icon
     */
    public NoticeDialog setFlagImage(int resId) {
        // resId must name a drawable resource; an unknown id makes Resources throw
        // NotFoundException.
        flagImage.setImageDrawable(context.getResources().getDrawable(resId));
        flagImage.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示对话框，设置宽度。
     */
    @Override
    public void show() {
        // Show first, since the window layout is settled during show and an earlier width would be
        // overwritten.
        super.show();
        Window window = getWindow();
        // The width is dpToPxFloat(300) cast to int; the height wraps the content.
        window.setLayout((int) SystemInfo.dpToPxFloat(300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置描述文本。
     */
    /** Shows the title in the dialog's own title line (AlertDialog's setTitle returns nothing). */
    public NoticeDialog setTitle(String title) {
        // This is an overload, not an override, because it takes a String; a caller passing some
        // other CharSequence reaches AlertDialog.setTitle and sets the window title instead of
        // this view.
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Takes a CharSequence, so styled text such as a Spanned reaches the TextView with its styling
     * kept.
     */
    public NoticeDialog setDescription(CharSequence desc) {
        descText.setText(desc);
        descText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置完成按钮，支持标题和回调。
     */
    public NoticeDialog setConfirmButton(String text, ConfirmCallback callback) {
        // No visibility change is needed, because the constructor never hides the confirm button.
        confirmButton.setText(text);
        // Each call installs a new listener in place of the previous one; it runs the callback and
        // then dismisses.
        confirmButton.setOnClickListener(new ConfirmClickListener(this, callback));
        return this;
    }

    /**
     * 设置对话框取消时的回调。
     */
    public NoticeDialog setCancelCallback(CancelCallback callback) {
        // OnCancelListener fires on cancel, not on a plain dismiss, so the cancel button's dismiss
        // does not trigger it; calling this again replaces the listener.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        return this;
    }

    /**
     * 设置取消按钮，支持标题和回调。
     */
    public NoticeDialog setCancelButton(String text, final CancelCallback callback) {
        // Also reverses the GONE set in the constructor at the end of the method.
        cancelButton.setText(text);
        cancelButton.setTextColor(ThemeStyleManager.Holder.instance.themeColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the click then only dismisses, which does not fire
                // the setCancelCallback listener.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 对话框消失时使用的通知接口。
     */
    public interface NoticeListener {
    }

    /**
     * 确认按钮点击回调接口。
     */
    public interface ConfirmCallback {
        /**
         * Invoked by ConfirmClickListener before the dialog is dismissed.
         */
        void onConfirm();
    }

    /**
     * 取消回调接口。
     */
    public interface CancelCallback {
        /**
         * Used both by the cancel button handler and by the system-cancel listener from
         * setCancelCallback.
         */
        void onCancel();
    }
}
