/*
 * A row for one task step: themed description text, top and bottom connector lines, and an
 * optional keyword box with a copy button. The keyword box stays hidden until setKeyword is
 * called; the activity calls it only on the first row. The activity also hides the top line on the
 * first row and the bottom line on the last row.
 */
package com.yj.mcsdk.module.aso.list.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ThemeStyleManager;

import app.overlay.module.apk.ApkUtils;
import app.util2.ToastHelper;

public class StepView extends LinearLayout implements View.OnClickListener {
  public Context context;
  public View topLine, keywordLayout, bottomLine;
  public TextView stepText, keywordText;
  public TextView copyButton;
  /**
   * Set true after the first copy; the copy check does not depend on it.
   */
  public boolean copied = false;

  public StepView(Context context) {
    super(context);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.mc_item_step, this);
    stepText = findViewById(R.id.tv_step);
    keywordLayout = findViewById(R.id.keyword_layout);
    keywordText = findViewById(R.id.tv_copykeyword);
    copyButton = findViewById(R.id.btn_copy);
    topLine = findViewById(R.id.line_top);
    bottomLine = findViewById(R.id.line_bottom);

    keywordText.setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
    copyButton.setBackground(ApkUtils.createRoundDrawable(context, ThemeStyleManager.Holder.INSTANCE.themeColor, 5));

    // Hidden by default, so only rows given a keyword show the box and copy button.
    keywordLayout.setVisibility(View.GONE);
    copyButton.setOnClickListener(this);
  }

  /**
   * Copies the keyword text shown in the box, not the step description, then shows a toast.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_copy && (Boolean.valueOf(true) || !copied)) {
      ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("text", keywordText.getText());
      cm.setPrimaryClip(mClipData);
      copied = true;
      ToastHelper.ToastHelperHolder.HELPER.show("复制成功", 0);
    }
  }

  /**
   * Shows the keyword box with a white rounded background and a dashed theme-colored stroke, using
   * a dash and gap of 3 each.
   */
  public void setKeyword(String stepType) {
    keywordText.setText(stepType);
    keywordLayout.setVisibility(View.VISIBLE);

    GradientDrawable gradientDrawable = ApkUtils.createRoundDrawable(context, 0xFFFFFFFF, 5);
    ApkUtils.setDashedStroke(gradientDrawable, 1, ThemeStyleManager.Holder.INSTANCE.themeColor, 3f, 3f);
    keywordText.setBackground(gradientDrawable);
  }

  public void setLineBottomVisibility(int v) { bottomLine.setVisibility(v); }

  public void setLineTopVisibility(int v) { topLine.setVisibility(v); }

  public void setStepDesc(String stepType) { stepText.setText(ThemeStyleManager.toThemedHtml(stepType)); }
}
