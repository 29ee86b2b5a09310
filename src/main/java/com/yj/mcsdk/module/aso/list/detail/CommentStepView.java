/*
 * A row that shows one themed comment line with a copy button that puts that line's text on the
 * clipboard and shows a toast. The activity creates one row per entry of the task's comment
 * content list.
 */
package com.yj.mcsdk.module.aso.list.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ThemeStyleManager;

import app.overlay.module.apk.ApkUtils;
import app.util2.ToastHelper;

public class CommentStepView extends LinearLayout implements View.OnClickListener {
  public Context context;
  public TextView stepText;
  public TextView copyButton;
  public CommentStepView(Context context) {
    super(context);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.mc_item_comment_step, this);
    stepText = findViewById(R.id.tv_comment_step);
    copyButton = findViewById(R.id.btn_copy);
    copyButton.setBackground(ApkUtils.createRoundDrawable(context, ThemeStyleManager.Holder.INSTANCE.themeColor, 5));
    copyButton.setOnClickListener(this);
  }

  /**
   * The copied text is whatever the row currently shows, read from stepText when clicked.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_copy && Boolean.valueOf(true)) {
      ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("text", stepText.getText());
      cm.setPrimaryClip(mClipData);
      ToastHelper.ToastHelperHolder.HELPER.show("复制成功", 0);
    }
  }

  /**
   * The text goes through ThemeStyleManager.toThemedHtml before display, so it is rendered, not
   * shown raw.
   */
  public void setStepDesc(String stepType) { stepText.setText(ThemeStyleManager.toThemedHtml(stepType)); }
}
