/*
 * Builds the ASO notice dialog from its own layout and caches every view it may fill in public
 * fields. The constructor styles the confirm and cancel buttons with the current theme color and
 * hides the optional parts. Callers obtain an instance from builder, then fill or reveal fields
 * directly or call setCancelButton, and finally call show, which sets a 330 dp width.
 * DialogActionListener pairs this dialog with a ConfirmListener: it runs the callback first and
 * then dismisses the dialog, the same order the cancel button uses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yj.mcsdk.R;
import com.yj.mcsdk.annotation.Keep;
import com.yj.mcsdk.manager.ThemeStyleManager;

import app.overlay.module.apk.ApkUtils;
import app.util2.SystemInfo;

/**
 * 通用提示对话框，支持展示通知标题、描述、任务目标图标和完成按钮。
 */
public class AsoNoticeDialog extends AlertDialog {

    /**
     * Kept so code after construction can reach the same context that inflated the layout.
     */
    public Context context;
    /**
     * Each view field below is looked up once in the constructor and stays public, so code outside
     * the class sets text and visibility on it directly.
     */
    public ImageView flagImage;
    public TextView titleText;
    public TextView descText;
    public TextView confirmButton;
    public TextView cancelButton;
    public ImageView bannerImage;
    public LinearLayout taskLayout;
    public ImageView iconImage;
    public TextView asoTitleText;
    public TextView screenshotText;
    public TextView superiorText;
    public LinearLayout remainLayout;
    public TextView channelText;
    public TextView remainNumText;
    public TextView statusText;
    public TextView priceText;

    /**
     * 构造函数，初始化对话框布局和默认样式。
     */
    public AsoNoticeDialog(Context context) {
        // The dialog theme can only be chosen here, at construction; AlertDialog offers no way to
        // change it later.
        super(context, R.style.transparent_dialog);
        this.context = context;
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container; show later fixes the window width instead.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_aso_notice, null);
        // Outside touches do not close the dialog, so it leaves the screen through its buttons or
        // the back key.
        setCanceledOnTouchOutside(false);
        setView(dialogView);

        flagImage = dialogView.findViewById(R.id.iv_flag);
        titleText = dialogView.findViewById(R.id.tv_title);
        descText = dialogView.findViewById(R.id.tv_desc);
        confirmButton = dialogView.findViewById(R.id.tv_confirm);
        cancelButton = dialogView.findViewById(R.id.tv_cancel);
        bannerImage = dialogView.findViewById(R.id.iv_banner);
        taskLayout = dialogView.findViewById(R.id.ll_aso_task);
        iconImage = dialogView.findViewById(R.id.iv_aso_icon);
        asoTitleText = dialogView.findViewById(R.id.tv_aso_title);
        screenshotText = dialogView.findViewById(R.id.aso_screenshot);
        superiorText = dialogView.findViewById(R.id.aso_superior);
        remainLayout = dialogView.findViewById(R.id.ll_aso_remain);
        channelText = dialogView.findViewById(R.id.tv_aso_channel);
        remainNumText = dialogView.findViewById(R.id.tv_aso_remain_num);
        statusText = dialogView.findViewById(R.id.tv_aso_status);
        priceText = dialogView.findViewById(R.id.tv_aso_price);

        // 设置完成按钮样式
        confirmButton.setBackground(ApkUtils.createBackground(context, ThemeStyleManager.Holder.instance.themeColor, 5));
        // 设置取消按钮样式
        GradientDrawable cancelDrawable = ApkUtils.createBackground(this.context, Color.WHITE, 5);
        // Gives the white cancel background a 1-unit outline in the theme color, so it reads as
        // the outlined partner of the filled confirm button.
        ApkUtils.setStroke(cancelDrawable, 1, ThemeStyleManager.Holder.instance.themeColor, 0f, 0f);
        cancelButton.setBackground(cancelDrawable);

        // 初始隐藏所有可选元素
        titleText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        flagImage.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        // The task block starts hidden; the icon, title, remain and price views inside it are
        // found above but appear only once a caller makes taskLayout visible.
        taskLayout.setVisibility(View.GONE);
    }

    @Keep
    public static AsoNoticeDialog builder(Context context) {
        // Each call inflates a fresh layout and returns an unshown dialog.
        return new AsoNoticeDialog(context);
    }

    /**
     * 设置取消按钮。
     */
    public AsoNoticeDialog setCancelButton(String text, final CancelListener callback) {
        cancelButton.setText(text);
        // The theme color is read at call time, while the outline was read in the constructor, so
        // both match only if the theme color has not changed in between.
        cancelButton.setTextColor(ThemeStyleManager.Holder.instance.themeColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is accepted; the click then only dismisses.
                if (callback != null) {
                    callback.onCancel();
                }
                // Dismissal comes after the callback, so the callback still runs while the dialog
                // is showing.
                dismiss();
            }
        });
        // This reverses the GONE set in the constructor; without it the configured button would
        // stay invisible.
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示对话框，设置宽度。
     */
    @Override
    public void show() {
        // super.show must come first because the window's layout params are settled when the
        // dialog is shown, and a width set earlier would be overwritten.
        super.show();
        Window window = getWindow();
        // The width is SystemInfo.dpToPxFloat(330) cast to int, which drops any fraction; the
        // height wraps the content.
        window.setLayout((int) SystemInfo.dpToPxFloat(330), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 取消按钮点击回调接口。
     */
    public interface CancelListener {
        /**
         * Invoked by the cancel button's click handler just before the dialog dismisses.
         */
        void onCancel();
    }

    /**
     * 确认按钮点击回调接口。
     */
    public interface ConfirmListener {
        /**
         * Invoked by DialogActionListener before it dismisses the dialog.
         */
        void onConfirm();
    }
}
