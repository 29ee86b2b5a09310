package com.eltetra.moguapi_lib.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltetra.moguapi_lib.R;

/**
 * The demo's screen base: a title bar over a pull-to-refresh area that holds the view of
 * createContentView; onLoad runs once the views are in place. Pulling refreshes only after
 * setOnRefreshListener, and, once initFreshableView named a condition, only while it holds for the
 * last touch.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public interface RefreshListener {
        void onRefresh();
    }

    public interface RefreshCondition {
        boolean canRefresh(MotionEvent motionEvent);
    }

    private View titleBar;
    private TextView titleText;
    private SwipeRefreshLayout refreshLayout;
    private RefreshCondition refreshCondition;
    private MotionEvent lastTouch;

    public abstract View createContentView();

    public abstract void onLoad();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moku_activity_base);
        titleBar = findViewById(R.id.moku_title_bar);
        titleText = findViewById(R.id.moku_title_text);
        findViewById(R.id.moku_title_back).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.moku_refresh_layout);
        refreshLayout.addView(createContentView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setEnabled(false);
        refreshLayout.setOnChildScrollUpCallback((parent, child) ->
                refreshCondition != null && lastTouch != null && !refreshCondition.canRefresh(lastTouch));
        onLoad();
    }

    public void initTitle(boolean showBack) {
        titleBar.setVisibility(View.VISIBLE);
        findViewById(R.id.moku_title_back).setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /** page: the page of the screen the listener is for. */
    public void setOnRefreshListener(final RefreshListener listener, int page) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener::onRefresh);
    }

    public void finishRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void initFreshableView(ListView listView, RefreshCondition condition) {
        refreshCondition = condition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (lastTouch != null) {
            lastTouch.recycle();
        }
        lastTouch = MotionEvent.obtain(ev);
        return super.dispatchTouchEvent(ev);
    }
}
