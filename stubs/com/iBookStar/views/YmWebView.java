// Stands in for the iBookStar novel SDK's YmWebView, which is not served by Maven.
// A plain WebView: there is no book store server, so openBookStore() shows a local page.
package com.iBookStar.views;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class YmWebView extends WebView {
    private boolean swiperTouchDisabled;

    public YmWebView(Context context) {
        super(context);
    }

    public void disableSwiperTouch() {
        swiperTouchDisabled = true;
    }

    public void openBookStore() {
        String user = YmConfig.getOutUserId() == null ? "" : YmConfig.getOutUserId();
        loadDataWithBaseURL(null, "<html><body><h3>书城</h3><p>" + user + "</p></body></html>",
                "text/html", "utf-8", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swiperTouchDisabled && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
