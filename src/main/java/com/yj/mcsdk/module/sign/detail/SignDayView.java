/*
 * Provides one row of the sign-in day list: it inflates mc_sign_item_day into itself and keeps
 * references to the row's parts so the detail screen can style each day. The screen first sets the
 * day label and reward, then picks a state: the current day via showUnderwayState, future days by
 * swapping in the unsigned icon and line, past days by toggling the background and content frame.
 * The last row also hides its bottom line.
 */
package com.yj.mcsdk.module.sign.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yj.mcsdk.R;
import com.yj.mcsdk.manager.ThemeStyleManager;

public class SignDayView extends LinearLayout {

    /**
     * 显示时间的文本
     */
    public TextView dayText;
    /**
     * 表示进行状态
     */
    public TextView underwayText;
    /**
     * 模拟垂直列表的线段
     */
    public ImageView lineView;

    /**
     * Wraps the row's content; the detail screen hides it for past days in the first list render
     * and leaves it visible when the list is expanded.
     */
    public FrameLayout contentFrame;
    /**
     * 显示当前是第几天
     */
    public ImageView dayIcon;
    /**
     * 每一天的价格
     */
    public TextView priceText;

    /**
     * Kept for resolving colours in showUnderwayState.
     */
    public Context context;

    /**
     * 顶部的背景线。
     */
    public View backgroundView;

    public SignDayView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search the inflated row.
        LayoutInflater.from(context).inflate(R.layout.mc_sign_item_day, this);
        this.dayIcon = findViewById(R.id.iv_sign_day);
        this.dayText = findViewById(R.id.tv_sign_day);
        this.underwayText = findViewById(R.id.tv_sign_underway);
        this.priceText = findViewById(R.id.tv_sign_price);
        this.lineView = findViewById(R.id.iv_line);
        this.contentFrame = findViewById(R.id.fl);
        this.backgroundView = findViewById(R.id.view);
    }

    /**
     * Marks the current day: the underway label takes the theme colour and replaces the reward
     * text, and the day label turns black.
     */
    public void showUnderwayState() {
        this.underwayText.setTextColor(ThemeStyleManager.Holder.INSTANCE.themeColor);
        this.underwayText.setVisibility(VISIBLE);
        this.priceText.setVisibility(GONE);
        this.dayText.setTextColor(ContextCompat.getColor(this.context,R.color.black));
    }

    public void setBackgroundVisibility(int visibility) {
        this.backgroundView.setVisibility(visibility);
    }

    public void setLineBottomVisibility(int visibility) {
        this.lineView.setVisibility(visibility);
    }

    public void setLinearLayoutVisibility(int visibility) {
        this.contentFrame.setVisibility(visibility);
    }

    @SuppressLint("SetTextI18n")
    public void setPrice(String price) {
        // Adds a leading plus sign, so a reward of "0.5" shows as "+0.5".
        this.priceText.setText("+" + price);
    }

    @SuppressLint("SetTextI18n")
    public void setStepContent(int stepNum) {
        // Builds the day label around the number, so a stepNum of 3 shows "第 3 天签到".
        this.dayText.setText("第 " + stepNum + " 天签到");
    }

}
