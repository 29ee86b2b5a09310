// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served by Maven Central): floating
// windows kept by tag. A window is the inflated layout, shown over other apps when the pattern is
// ALL_TIME and the overlay permission is granted, else added on top of the activity's content. It
// can be dragged and, with RESULT_HORIZONTAL, settles at the nearer side (RESULT_RIGHT: at the right side).
// No show or hide animation (setAnimator/setAppFloatAnimator take none). Only the members the app calls.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, FloatWindow> windows = new HashMap<>();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Whether the window with this tag is showing (null when there is none). */
    public static Boolean isShow(Activity activity, String tag) {
        FloatWindow window = live(tag);
        return window == null ? null : window.getVisibility() == View.VISIBLE;
    }

    /** The layout view of the window with this tag, or null. */
    public static View getFloatView(String tag) {
        FloatWindow window = live(tag);
        return window == null || window.getChildCount() == 0 ? null : window.getChildAt(0);
    }

    public static void dismiss(String tag) {
        FloatWindow window = windows.remove(tag);
        if (window != null) {
            window.remove();
        }
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private ShowPattern showPattern;
        private SidePattern sidePattern;
        private String tag;
        private boolean dragEnable = true;
        private boolean hasEditText;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private boolean widthMatch;
        private boolean heightMatch;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder hasEditText(boolean hasEditText) {
            this.hasEditText = hasEditText;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /** The stand-in shows and hides without animation; the app passes null (no animation) only. */
        public Builder setAnimator(com.lzf.easyfloat.interfaces.OnFloatAnimator animator) {
            return this;
        }

        public Builder setAppFloatAnimator(com.lzf.easyfloat.interfaces.OnAppFloatAnimator animator) {
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        /** Shows the window; one already showing under the same tag is kept as it is. */
        public void show() {
            String key = tag == null ? String.valueOf(layoutId) : tag;
            if (live(key) != null) {
                return;
            }
            FloatWindow window = new FloatWindow(activity, this);
            LayoutInflater.from(activity).inflate(layoutId, window, true);
            windows.put(key, window);
            window.attach();
        }
    }

    /** The window with this tag; one left in the content of a closed activity is dropped first. */
    private static FloatWindow live(String tag) {
        FloatWindow window = windows.get(tag);
        if (window != null && window.windowManager == null && window.activity.isDestroyed()) {
            windows.remove(tag);
            return null;
        }
        return window;
    }

    /** The frame around the layout: placed in a window or the activity content, moved by dragging. */
    static class FloatWindow extends FrameLayout {
        private final Builder config;
        private final Activity activity;
        private final int touchSlop;
        private WindowManager windowManager;
        private WindowManager.LayoutParams windowParams;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        FloatWindow(Activity activity, Builder config) {
            super(activity);
            this.activity = activity;
            this.config = config;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        void attach() {
            int w = config.widthMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = config.heightMatch ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean overApps = config.showPattern == ShowPattern.ALL_TIME && Build.VERSION.SDK_INT >= 26
                    && Settings.canDrawOverlays(activity);
            if (overApps) {
                windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowParams = new WindowManager.LayoutParams(w, h, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | (config.hasEditText ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
                        PixelFormat.TRANSLUCENT);
                windowParams.gravity = config.gravity;
                windowParams.x = config.offsetX;
                windowParams.y = config.offsetY;
                windowManager.addView(this, windowParams);
            } else {
                ViewGroup content = activity.findViewById(android.R.id.content);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, config.gravity);
                params.leftMargin = config.offsetX;
                params.rightMargin = config.offsetX;
                params.topMargin = config.offsetY;
                content.addView(this, params);
            }
        }

        void remove() {
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            } else if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!config.dragEnable) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = lastX = ev.getRawX();
                downY = lastY = ev.getRawY();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                dragging = Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!config.dragEnable) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getRawX();
                    downY = lastY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveBy(ev.getRawX() - lastX, ev.getRawY() - lastY);
                    lastX = ev.getRawX();
                    lastY = ev.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle();
                    dragging = false;
                    return true;
                default:
                    return super.onTouchEvent(ev);
            }
        }

        private boolean gravityRight() {
            return (Gravity.getAbsoluteGravity(config.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        }

        private void moveBy(float dx, float dy) {
            if (windowManager != null) {
                // With right gravity x counts from the right edge.
                windowParams.x += (int) (gravityRight() ? -dx : dx);
                windowParams.y += (int) dy;
                windowManager.updateViewLayout(this, windowParams);
            } else {
                setTranslationX(getTranslationX() + dx);
                setTranslationY(getTranslationY() + dy);
            }
        }

        /**
         * RESULT_HORIZONTAL: moves to the left or right edge, whichever the window's centre is nearer;
         * RESULT_RIGHT: always to the right edge.
         */
        private void settle() {
            if (config.sidePattern != SidePattern.RESULT_HORIZONTAL && config.sidePattern != SidePattern.RESULT_RIGHT) {
                return;
            }
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int[] location = new int[2];
            getLocationOnScreen(location);
            boolean toLeft = config.sidePattern == SidePattern.RESULT_HORIZONTAL
                    && location[0] + getWidth() / 2 < screenWidth / 2;
            if (windowManager != null) {
                windowParams.x = toLeft == gravityRight() ? screenWidth - getWidth() : 0;
                windowManager.updateViewLayout(this, windowParams);
            } else {
                float left = getLeft();
                animate().translationX(toLeft ? -left : screenWidth - getWidth() - left).setDuration(200).start();
            }
        }
    }
}
