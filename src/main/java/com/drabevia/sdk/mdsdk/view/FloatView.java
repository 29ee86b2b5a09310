package com.drabevia.sdk.mdsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The floating hint window of the market task: the app's logo (large and small) and the search
 * hint. It can be dragged while shown.
 */
public class FloatView extends LinearLayout {
    public final ImageView logoView;
    public final ImageView smallLogoView;
    public final TextView tipView;
    public WindowManager.LayoutParams params;
    public boolean showing;
    private float lastX, lastY;

    public FloatView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        logoView = new ImageView(context);
        addView(logoView, new LayoutParams(size, size));
        smallLogoView = new ImageView(context);
        addView(smallLogoView, new LayoutParams(size / 2, size / 2));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setMaxWidth(size * 6);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    public void setIsShowing(boolean showing) {
        this.showing = showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
            lastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && showing && params != null) {
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            lastX = event.getRawX();
            lastY = event.getRawY();
            WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(this, params);
        }
        return true;
    }
}
