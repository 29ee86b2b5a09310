/*
 * Spaces RecyclerView items with separate leading and trailing gaps: startSpacing before the first
 * item, endSpacing after the last, and itemSpacing between items. Each value is converted from dp
 * to pixels by its own builder method. getItemOffsets picks grid or linear rules from the layout
 * manager; the grid rules read only itemSpacing and edgeSpacing. onDraw paints a bar itemSpacing
 * thick after each visible child of a linear layout, using a paint that is transparent until
 * setPaintColor is called.
 */
package com.eltetra.duowanenvelope.view.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceLinearDecoration extends RecyclerView.ItemDecoration {
    public int startSpacing;
    public int itemSpacing;
    public int endSpacing;
    // never assigned, so grid offsets use 0 at the edges
    public int edgeSpacing;
    public Paint paint;
    public DisplayMetrics metrics;

    public SpaceLinearDecoration (Context context){
        paint = new Paint();
        metrics = context.getResources().getDisplayMetrics();
        // Color 0 is transparent, so the bars stay invisible by default.
        paint.setColor(0);
    }

    /**
     * Converts dp to pixels and rounds half up, so 3 dp at density 1.5 gives 5 px. itemSpacing and
     * endSpacing are rounded the same way.
     */
    public SpaceLinearDecoration startSpacing(float spacing) {
        this.startSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacing, metrics) + 0.5f);
        return this;
    }

    public SpaceLinearDecoration itemSpacing(float spacing) {
        this.itemSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacing, metrics) + 0.5f);
        return this;
    }

    public SpaceLinearDecoration endSpacing(float spacing) {
        this.endSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacing, metrics) + 0.5f);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        // An adapter is required, because its count is read before the layout manager check.
        int count = parent.getAdapter().getItemCount();

        if(layoutManager != null) {

            // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be matched
            // first.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                int orientation = gridLayoutManager.getOrientation();
                int spanCount = gridLayoutManager.getSpanCount();
                setGridOffsets(orientation, spanCount, outRect, position, count);
            }
            else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int orientation = linearLayoutManager.getOrientation();
                setLinearOffsets(orientation, outRect, position, count);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only linear layouts get bars; testing for grids first keeps them out of the linear
        // branch.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager != null) {

            if (layoutManager instanceof GridLayoutManager) {

            }

            else if (layoutManager instanceof LinearLayoutManager) {

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int orientation = linearLayoutManager.getOrientation();
                drawLinearDividers(orientation, c, parent);
            }
        }
    }

    public SpaceLinearDecoration setPaintColor(int color){
        paint.setColor(color);
        return this;
    }

    /**
     * For 3 vertical items the rects are (0,s,0,i), (0,0,0,i) and (0,0,0,e), where s, i and e are
     * the start, item and end spacing. A single item is both first and last, so it gets
     * startSpacing before it and endSpacing after it. Horizontal lists use left and right instead,
     * and other orientations leave outRect unchanged.
     */
    public final void setLinearOffsets(int orientation, Rect outRect, int position, int count) {
        if(orientation == LinearLayoutManager.VERTICAL) {
            if (position == 0) {
                outRect.set(0, startSpacing, 0, position == count - 1 ? endSpacing : itemSpacing);
            }
            else if (position == count - 1) {
                outRect.set(0, 0, 0, endSpacing);
            }
            else {
                outRect.set(0, 0, 0, itemSpacing);
            }
        }
        else if(orientation == LinearLayoutManager.HORIZONTAL) {
            if (position == 0) {
                outRect.set(startSpacing, 0, position == count - 1 ? endSpacing : itemSpacing, 0);
            }
            else if (position == count - 1) {
                outRect.set(0, 0, endSpacing, 0);
            }
            else {
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
    }

    /**
     * Column and row come from position alone, so each item must occupy exactly one span.
     */
    public final void setGridOffsets(int orientation, int spanCount, Rect outRect, int position, int count) {
        int spanIndex = position % spanCount;
        int spanGroup = position / spanCount;

        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        // With edgeSpacing at 0, each cell gets (spanCount - 1) * itemSpacing / spanCount. For 3
        // spans and itemSpacing 6 that is 4, so the columns get left/right of 0/4, 2/2 and 4/0.
        // Each inner gap then totals 6 and the outer edges get none.
        float widthSpacing = (float) (2 * edgeSpacing + (spanCount - 1) * itemSpacing) / spanCount;
        if(orientation == GridLayoutManager.VERTICAL) {
            top = position < spanCount ? edgeSpacing : 0;
            bottom = itemSpacing;

            // Matches only the last row: with 7 items in 3 spans that is position 6, and with 6
            // items it is positions 3 to 5.
            if((count % spanCount != 0 && count / spanCount == spanGroup)
                    ||(count % spanCount == 0 && count / spanCount == spanGroup + 1)) {
                bottom = edgeSpacing;
            }

        if(spanCount == 1) {
            left = edgeSpacing;
            right = left;
        }
        else {
            // Moves linearly from edgeSpacing at the first column to widthSpacing minus
            // edgeSpacing at the last.
            left = (widthSpacing - 2 * edgeSpacing) * spanIndex / (spanCount - 1) + edgeSpacing;
            right = widthSpacing - left;
        }
        }

        else {
            // Horizontal grids swap the axes: rows run along x, and the cross-axis split goes to
            // top and bottom.
            left = position < spanCount ? edgeSpacing : 0;

            right = itemSpacing;

            if((count % spanCount != 0 && count / spanCount == spanGroup)
                    ||(count % spanCount == 0 && count / spanCount == spanGroup + 1)) {
                right = edgeSpacing;
            }

            if(spanCount == 1) {
                top = edgeSpacing;
                bottom = top;
            }

            else {
                top = (widthSpacing - 2 * edgeSpacing) * spanIndex / (spanCount - 1) + edgeSpacing;
                bottom = widthSpacing - top;
            }
        }

        outRect.set((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * Each bar starts at the child's trailing edge plus its margin and translation, so it tracks
     * animating items. It is itemSpacing thick, not start or end spacing, and a bar is drawn after
     * every visible child, including the last.
     */
    public final void drawLinearDividers(int orientation, Canvas c, RecyclerView parent) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    final View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    final int top = child.getBottom() + params.bottomMargin +
                            Math.round(ViewCompat.getTranslationY(child));
                    final int bottom = top + itemSpacing;
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
            else if(orientation == LinearLayoutManager.HORIZONTAL){
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    final View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params =(RecyclerView.LayoutParams) child.getLayoutParams();

                    final int left = child.getRight() + params.rightMargin +
                            Math.round(ViewCompat.getTranslationX(child));
                    final int right = left + itemSpacing;
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
    }
}
