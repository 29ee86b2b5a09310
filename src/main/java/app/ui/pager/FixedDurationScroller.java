/*
 * Scroller whose scrolls always take duration milliseconds, 800 unless the field is changed. Both
 * startScroll overloads pass the field in place of any time the caller gives.
 */
package app.ui.pager;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller 的滚动时长固定为 {@link #duration}，忽略调用方传入的时长
 */
public class FixedDurationScroller extends Scroller {

    public int duration = 800;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
