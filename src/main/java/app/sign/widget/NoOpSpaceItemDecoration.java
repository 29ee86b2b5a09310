/*
 * Computes RecyclerView item offsets and gap rectangles for grid and linear layouts, but every
 * grid offset and every drawn rectangle comes out zero-sized. getItemOffsets and onDraw branch the
 * same way, testing GridLayoutManager before LinearLayoutManager because a grid manager is also a
 * linear one. Only the first item of a linear list can get a non-zero offset. That offset equals
 * the public spacing field, which stays 0 unless a caller assigns it, since this class has no
 * setter.
 */
package app.sign.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NoOpSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;
    public DisplayMetrics metrics;
    /**
     * Leading gap in pixels for the first linear item, used as stored with no dp conversion.
     */
    public int spacing;

    public NoOpSpaceItemDecoration(Context context) {
        super();
        paint = new Paint();
        metrics = context.getResources().getDisplayMetrics();
        // Color 0 is fully transparent ARGB, so any rectangle drawn with this paint leaves the
        // canvas unchanged.
        paint.setColor(0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int pos = parent.getChildAdapterPosition(view);
        int length = parent.getAdapter().getItemCount();
        float left, right, top, bottom;
        if (lm != null) {
            if (lm instanceof GridLayoutManager) {  //GridLayoutManger布局
                GridLayoutManager glm = (GridLayoutManager) lm;
                // 1:垂直方向，0:水平方向
                int orientation = glm.getOrientation();
                // 总列数
                int spanCount = glm.getSpanCount();

                //花出去的空位，一个格子大小能分得的空位
                int totalspacing = 0;
                // Both terms add zero, so totalspacing and everySpacing stay 0 for any spanCount.
                totalspacing += 0 * (spanCount - 1);
                totalspacing += 0;
                float everySpacing = (float) totalspacing / (float) spanCount;

                // For spanCount 3, item 7 sits in column 1 of row 2.
                int posOfColumn = pos % spanCount;
                int posOfRow = pos / spanCount;
                //最后一行的item数不足spanCount
                int lastRowItems = length % spanCount;
                if (orientation == GridLayoutManager.VERTICAL) { //垂直布局情况
                    // position2left with a zero start and zero spacing returns 0, so left is 0 and
                    // right is 0 - 0 = 0 in every column.
                    left = position2left(0, 0, posOfColumn, spanCount);
                    right = everySpacing - left;
                    top = posOfRow >= 1 ? 0 : 0;
                    // Both outcomes of this last-row test are 0, as is top for every row, so no
                    // row gets a vertical gap.
                    bottom = (lastRowItems != 0 && length / spanCount == posOfRow) || (lastRowItems == 0 && length / spanCount == posOfRow + 1) ? 0 : 0;
                    if (spanCount == 1) {
                        left = right = 0;
                    }
                } else {
                    // Horizontal grids swap axes: the span index drives top and bottom, the row
                    // index drives left and right, and all four are again 0.
                    top = position2left(0, 0, posOfColumn, spanCount);
                    bottom = everySpacing - top;
                    left = posOfRow >= 1 ? 0 : 0;
                    right = (lastRowItems != 0 && length / spanCount == posOfRow) || (lastRowItems == 0 && length / spanCount == posOfRow + 1) ? 0 : 0;
                    if (spanCount == 1) {
                        left = right = 0;
                    }
                }
                // The float-to-int cast truncates toward zero; the return keeps the linear branch
                // below from overwriting the rect.
                outRect.set((int) left, (int) top, (int) right, (int) bottom);
                return;
            }
            if (lm instanceof LinearLayoutManager) {    //线性布局
                int orientation = ((LinearLayoutManager) lm).getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) {//垂直
                    if (pos == 0) {   //第一个位置的item
                        // Only the first item of a vertical list gets a top inset. A single-item
                        // list also lands here, because pos == 0 is tested before pos == length -
                        // 1.
                        outRect.set(0, spacing, 0, 0);
                    } else if (pos == length - 1) { //最后一个位置的item
                        outRect.set(0, 0, 0, 0);
                    } else {    //中间位置item
                        outRect.set(0, 0, 0, 0);
                    }
                } else if (orientation == LinearLayoutManager.HORIZONTAL) {//水平
                    if (pos == 0) {   //第一个位置的item
                        // Horizontal counterpart: only the first item gets a left inset of
                        // spacing.
                        outRect.set(spacing, 0, 0, 0);
                    } else if (pos == length - 1) { //最后一个位置的item
                        outRect.set(0, 0, 0, 0);
                    } else {    //中间位置item
                        outRect.set(0, 0, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft, dividerTop, dividerRight, dividerBottom;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager != null) {
            // Grid managers return early because they extend LinearLayoutManager and would
            // otherwise fall into the branch below.
            if (manager instanceof GridLayoutManager) {
                // 如果是GridLayoutManager，不绘制divider，因为GridLayoutManager继承自线性布局。
                return;
            }
            if (manager instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) manager).getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) { //垂直
                    dividerLeft = parent.getPaddingLeft();
                    dividerRight = parent.getWidth() - parent.getPaddingRight();
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The rectangle starts below the child's bottom margin and follows its Y
                        // translation, so it tracks animated items; with + 0 its height is zero
                        // and drawRect paints nothing.
                        dividerTop = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                        dividerBottom = dividerTop + 0;
                        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, paint);
                    }
                } else if (orientation == LinearLayoutManager.HORIZONTAL) {//水平
                    dividerTop = parent.getPaddingTop();
                    dividerBottom = parent.getHeight() - parent.getPaddingBottom();
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // Same for horizontal lists: the start follows the right margin and X
                        // translation, and the width is zero.
                        dividerLeft = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
                        dividerRight = dividerLeft + 0;
                        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, paint);
                    }
                }
            }
        }
    }

    /**
     * Returns temp + spacing * posOfColumn / spanCount; for example temp 0, spacing 10, column 2
     * and spanCount 4 give 5. Every call in this class passes zeros, so it yields 0.
     */
    private static float position2left(float temp, float spacing, int posOfColumn, int spanCount) {
        temp += (float) (spacing * posOfColumn) / (float) spanCount;
        return temp;
    }

}
