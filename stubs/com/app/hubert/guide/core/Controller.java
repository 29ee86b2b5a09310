// Stand-in for NewbieGuide's Controller (not served by Maven Central). show() lays a dimmed layer over the
// activity's content with, for each highlighted view, a clear tappable area at the view's place (its
// options' click listener) and the options' relative guide layout beside it; a tap elsewhere on the layer
// removes the guide. Only the first page is shown (the app adds one). Only the members the app calls.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

public class Controller {
    private final Builder builder;
    private FrameLayout layer;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (layer != null || builder.pages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (builder.label != null && !builder.alwaysShow && prefs.getBoolean(builder.label, false)) {
            return;
        }
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        layer = new FrameLayout(builder.activity);
        layer.setBackgroundColor(0xB3000000);
        layer.setClickable(true);
        layer.setOnClickListener(v -> remove());
        int[] origin = new int[2];
        content.getLocationInWindow(origin);
        GuidePage page = builder.pages.get(0);
        for (int i = 0; i < page.views.size(); i++) {
            View target = page.views.get(i);
            HighlightOptions options = page.options.get(i);
            int[] at = new int[2];
            target.getLocationInWindow(at);
            Rect rect = new Rect(at[0] - origin[0], at[1] - origin[1],
                    at[0] - origin[0] + target.getWidth(), at[1] - origin[1] + target.getHeight());
            View hole = new View(builder.activity);
            FrameLayout.LayoutParams holeParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
            holeParams.leftMargin = rect.left;
            holeParams.topMargin = rect.top;
            hole.setBackgroundColor(0x33FFFFFF);
            if (options != null && options.onClickListener != null) {
                hole.setOnClickListener(options.onClickListener);
            } else {
                hole.setOnClickListener(v -> remove());
            }
            layer.addView(hole, holeParams);
            if (options != null && options.relativeGuide != null) {
                View guide = LayoutInflater.from(builder.activity).inflate(options.relativeGuide.layout, layer, false);
                FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                guideParams.leftMargin = rect.left;
                if (options.relativeGuide.gravity == Gravity.TOP) {
                    guideParams.gravity = Gravity.BOTTOM | Gravity.START;
                    guideParams.bottomMargin = content.getHeight() - rect.top;
                } else {
                    guideParams.topMargin = rect.bottom;
                }
                layer.addView(guide, guideParams);
            }
        }
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.label != null) {
            prefs.edit().putBoolean(builder.label, true).apply();
        }
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    public void remove() {
        if (layer == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) {
            parent.removeView(layer);
        }
        layer = null;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }
}
