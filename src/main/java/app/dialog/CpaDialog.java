/*
 * Builds the CPA notice dialog from its own layout and caches the header, button and task views in
 * public fields. The constructor styles the confirm and cancel buttons with the current theme
 * color and hides the optional parts. Callers create it through builder, then fill fields directly
 * or use setCancelButton, and then call show, which widens the window to 330 dp. CpaClickListener
 * links a ConfirmListener to this dialog: it runs the callback and then dismisses, in the same
 * order as the cancel handler here.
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
public class CpaDialog extends AlertDialog {

    /**
     * Held so later code can use the context that inflated the layout.
     */
    public Context context;
    /**
     * Every view field below is assigned once in the constructor and left public for callers to
     * fill and toggle.
     */
    public ImageView flagImage;
    public TextView titleText;
    public TextView descText;
    public TextView confirmButton;
    public TextView cancelButton;
    public ImageView bannerImage;
    public LinearLayout taskLayout;
    public ImageView iconImage;
    public TextView cpaTitleText;
    public TextView attentionText;
    public TextView downloadText;
    public TextView realnameText;
    public TextView signText;
    public LinearLayout remainLayout;
    public TextView remainNumText;
    public TextView statusText;
    public TextView priceText;
    /**
     * Plain View looked up by the id view; no code in this class changes it.
     */
    public View divider;

    /**
     * 构造函数，初始化对话框布局和默认样式。
     */
    public CpaDialog(Context context) {
        // The dialog theme is fixed at construction and cannot be swapped afterwards.
        super(context, R.style.transparent_dialog);
        this.context = context;
        // A null parent means root layout params are not applied against a container; show sets
        // the width afterwards.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mc_dialog_cpa_notice, null);
        // Outside touches are ignored, so the dialog closes only through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        setView(dialogView);

        flagImage = dialogView.findViewById(R.id.iv_flag);
        titleText = dialogView.findViewById(R.id.tv_title);
        descText = dialogView.findViewById(R.id.tv_desc);
        confirmButton = dialogView.findViewById(R.id.tv_confirm);
        cancelButton = dialogView.findViewById(R.id.tv_cancel);
        bannerImage = dialogView.findViewById(R.id.iv_banner);
        taskLayout = dialogView.findViewById(R.id.ll_cpa_task);
        iconImage = dialogView.findViewById(R.id.iv_cpa_icon);
        cpaTitleText = dialogView.findViewById(R.id.tv_cpa_title);
        attentionText = dialogView.findViewById(R.id.cpa_attention);
        downloadText = dialogView.findViewById(R.id.cpa_download);
        realnameText = dialogView.findViewById(R.id.cpa_realname);
        // The id is tv_cap_sign, spelled differently from the other cpa ids; it must match the
        // layout or findViewById returns null.
        signText = dialogView.findViewById(R.id.tv_cap_sign);
        remainLayout = dialogView.findViewById(R.id.ll_cpa_remain);
        remainNumText = dialogView.findViewById(R.id.tv_cpa_remain_num);
        statusText = dialogView.findViewById(R.id.tv_cpa_status);
        priceText = dialogView.findViewById(R.id.tv_cpa_price);
        divider = dialogView.findViewById(R.id.view);

        // 设置完成按钮样式
        confirmButton.setBackground(ApkUtils.createBackground(context, ThemeStyleManager.Holder.instance.themeColor, 5));
        // 设置取消按钮样式
        GradientDrawable cancelDrawable = ApkUtils.createBackground(this.context, Color.WHITE, 5);
        // Adds a 1-unit theme-colored outline to the white cancel background, giving an outlined
        // button beside the filled confirm one.
        ApkUtils.setStroke(cancelDrawable, 1, ThemeStyleManager.Holder.instance.themeColor, 0f, 0f);
        cancelButton.setBackground(cancelDrawable);

        // 初始隐藏所有可选元素
        titleText.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        flagImage.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        bannerImage.setVisibility(View.GONE);
        // The task block is hidden at first; the icon, title, attention, download, realname, sign
        // and price views inside it only appear once taskLayout is made visible.
        taskLayout.setVisibility(View.GONE);
    }

    @Keep
    public static CpaDialog builder(Context context) {
        // Each call inflates a new layout and returns a dialog that has not been shown yet.
        return new CpaDialog(context);
    }

    /**
     * 设置取消按钮。
     */
    public CpaDialog setCancelButton(String text, final CancelListener callback) {
        cancelButton.setText(text);
        // Reads the theme color now; the outline color was read at construction, so the two differ
        // if the theme changed in between.
        cancelButton.setTextColor(ThemeStyleManager.Holder.instance.themeColor);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null; the click then just dismisses.
                if (callback != null) {
                    callback.onCancel();
                }
                // Dismiss runs after the callback, so the callback sees the dialog still open.
                dismiss();
            }
        });
        // Undoes the GONE applied in the constructor; skipping it leaves the button configured but
        // invisible.
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 显示对话框，设置宽度。
     */
    @Override
    public void show() {
        // Show first, because the window's layout params are settled during show and a width
        // applied earlier would be replaced.
        super.show();
        Window window = getWindow();
        // The width is dpToPxFloat(330) truncated to int; the height follows the content.
        window.setLayout((int) SystemInfo.dpToPxFloat(330), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 取消按钮点击回调接口。
     */
    public interface CancelListener {
        /**
         * Invoked by the cancel button handler right before dismissal.
         */
        void onCancel();
    }

    /**
     * 确认按钮点击回调接口。
     */
    public interface ConfirmListener {
        /**
         * Invoked by CpaClickListener right before it dismisses the dialog.
         */
        void onConfirm();
    }
}
