/*
 * Spaces RecyclerView items by setting an offset for each item, and can paint those gaps in linear
 * layouts. The builder methods convert dp values to pixels once, using the display metrics
 * captured at construction. getItemOffsets then chooses grid or linear rules based on the attached
 * layout manager. List edges get edgeSpacing and the gaps between items get itemSpacing. onDraw
 * paints a bar itemSpacing thick after each visible child of a linear layout with the shared
 * paint.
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

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int itemSpacing;
    public int edgeSpacing;
    public Paint paint;
    public DisplayMetrics metrics;

    public SpaceItemDecoration (Context context){
        paint = new Paint();
        metrics = context.getResources().getDisplayMetrics();
        // Color 0 is fully transparent, so the bars drawn in onDraw stay invisible until
        // setPaintColor changes it.
        paint.setColor(0);
    }

    /**
     * Converts dp to pixels and rounds half up: 3 dp at density 1.5 is 4.5 px, and adding 0.5
     * gives 5.
     */
    public SpaceItemDecoration edgeSpacing(float spacing) {
        edgeSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacing, metrics) + 0.5f);
        return this;
    }


    public SpaceItemDecoration itemSpacing(float spacing) {
        this.itemSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                spacing, metrics) + 0.5f);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // An adapter must be set, because its item count is read before any null check.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        if(layoutManager != null) {

            // Grid is tested first because GridLayoutManager extends LinearLayoutManager and would
            // otherwise fall into the linear rules.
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
        // Only linear layouts get bars; the grid-first check keeps grids out of the linear branch.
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

    public SpaceItemDecoration setPaintColor(int color){
        paint.setColor(color);
        return this;
    }

    /**
     * In a vertical list the first item gets edgeSpacing above and the last gets edgeSpacing
     * below; a lone item gets edgeSpacing on both sides. For 3 items the rects are (0,e,0,i),
     * (0,0,0,i) and (0,0,0,e). Horizontal lists use left and right the same way, and other
     * orientations leave outRect unchanged.
     */
    public final void setLinearOffsets(int orientation, Rect outRect, int position, int count) {
        if(orientation == LinearLayoutManager.VERTICAL) {
            if (position == 0) {
                outRect.set(0, edgeSpacing, 0, count == 1 ? edgeSpacing : itemSpacing);
            }
            else if (position == count - 1) {
                outRect.set(0, 0, 0, edgeSpacing);
            }
            else {
                outRect.set(0, 0, 0, itemSpacing);
            }
        }
        else if(orientation == LinearLayoutManager.HORIZONTAL) {
            if (position == 0) {
                outRect.set(edgeSpacing, 0, count == 1 ? edgeSpacing : itemSpacing, 0);
            }
            else if (position == count - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            }
            else {
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
    }

    /**
     * Position alone gives an item's column and row, so each item must fill exactly one span.
     */
    public final void setGridOffsets(int orientation, int spanCount, Rect outRect, int position, int count) {
        int spanIndex = position % spanCount;
        int spanGroup = position / spanCount;

        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        // Every cell gets the same total cross-axis spacing, which keeps column widths equal. With
        // edge 10, item 6 and 3 spans this is 32/3. The columns get left/right of 10/0.67,
        // 5.33/5.33 and 0.67/10, so each pair of neighbouring gaps adds up to 6. The int cast at
        // the end drops the fractions.
        float widthSpacing = (float) (2 * edgeSpacing + (spanCount - 1) * itemSpacing) / spanCount;
        if(orientation == GridLayoutManager.VERTICAL) {
            top = position < spanCount ? edgeSpacing : 0;
            bottom = itemSpacing;

            // True only for the last row: the partial row when count is not a multiple of
            // spanCount, otherwise the row that ends at count. With 7 items in 3 spans only
            // position 6 matches; with 6 items, positions 3 to 5 match.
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
     * Each bar starts at the child's trailing edge plus its margin and translation, so it follows
     * animating items. It is itemSpacing thick and spans the padded width or height. A bar is
     * drawn after every visible child, including the last.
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
