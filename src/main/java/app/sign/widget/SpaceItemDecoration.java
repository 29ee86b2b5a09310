/*
 * Turns a dp gap into pixels and applies it between RecyclerView items. For GridLayoutManager the
 * gap is split across columns; for LinearLayoutManager it goes after every item except the last of
 * a multi-item list. Call setSpacing before layout, because getItemOffsets and onDraw both read
 * the stored pixel value, which is 0 until then. onDraw fills linear gaps with a paint of color 0,
 * which is fully transparent, so the RecyclerView background shows through.
 */
package app.sign.widget;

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

    public Paint paint;
    public DisplayMetrics metrics;
    public int spacing;

    public SpaceItemDecoration(Context context) {
        super();
        paint = new Paint();
        metrics = context.getResources().getDisplayMetrics();
        paint.setColor(0);
    }

    public SpaceItemDecoration setSpacing(float spacing) {
        // Rounds the pixel value to nearest: 5dp at density 1.5 is 7.5, and adding 0.5 then
        // truncating gives 8. Returning this allows chaining after the constructor.
        this.spacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, metrics) + 0.5f);
        return this;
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
                // For spacing 10 and 3 spans, totalspacing is 20 and everySpacing is 6.67, so each
                // cell gives up the same width and all columns stay equal.
                totalspacing += spacing * (spanCount - 1);
                totalspacing += 0;
                float everySpacing = (float) totalspacing / (float) spanCount;

                int posOfColumn = pos % spanCount;
                int posOfRow = pos / spanCount;
                //最后一行的item数不足spanCount
                int lastRowItems = length % spanCount;
                if (orientation == GridLayoutManager.VERTICAL) { //垂直布局情况
                    // left grows across the row while right shrinks, so facing edges sum to
                    // spacing. Column 0 gets 0/6.67, column 1 gets 3.33/3.33 and column 2 gets
                    // 6.67/0, so the gap between columns 0 and 1 is 6.67 + 3.33 = 10.
                    left = everySpacing * posOfColumn / (spanCount - 1);
                    right = everySpacing - left;
                    top = 0;
                    // The last row gets no bottom gap. With 7 items in 3 spans, lastRowItems is 1
                    // and 7/3 = 2 matches row 2. With 6 items, lastRowItems is 0 and 6/3 = 2
                    // equals row 1 + 1.
                    bottom = (lastRowItems != 0 && length / spanCount == posOfRow) || (lastRowItems == 0 && length / spanCount == posOfRow + 1) ? 0 : spacing;
                    // With one span the division above is 0/0 in float arithmetic, which yields
                    // NaN instead of throwing; this reset replaces it with 0.
                    if (spanCount == 1) {
                        left = right = 0;
                    }
                } else {
                    // Horizontal grids stack spans down the screen, so the same split goes to top
                    // and bottom and the row gap goes to the right.
                    top = everySpacing * posOfColumn / (spanCount - 1);
                    bottom = everySpacing - top;
                    left = 0;
                    right = (lastRowItems != 0 && length / spanCount == posOfRow) || (lastRowItems == 0 && length / spanCount == posOfRow + 1) ? 0 : spacing;
                    if (spanCount == 1) {
                        top = bottom = 0;
                    }
                }
                // Truncation drops fractional shares, so 6.67 becomes 6 and a gap can end up a
                // pixel short.
                outRect.set((int) left, (int) top, (int) right, (int) bottom);
                return;
            }
            if (lm instanceof LinearLayoutManager) {    //线性布局
                int orientation = ((LinearLayoutManager) lm).getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) {//垂直
                    if (pos == 0) {   //第一个位置的item
                        // The first and middle items get a bottom gap and the last gets none. A
                        // single item takes this branch because pos == 0 is tested first, so it
                        // still gets spacing.
                        outRect.set(0, 0, 0, spacing);
                    } else if (pos == length - 1) { //最后一个位置的item
                        outRect.set(0, 0, 0, 0);
                    } else {    //中间位置item
                        outRect.set(0, 0, 0, spacing);
                    }
                } else if (orientation == LinearLayoutManager.HORIZONTAL) {//水平
                    if (pos == 0) {   //第一个位置的item
                        // Same scheme on the right edge for horizontal lists.
                        outRect.set(0, 0, spacing, 0);
                    } else if (pos == length - 1) { //最后一个位置的item
                        outRect.set(0, 0, 0, 0);
                    } else {    //中间位置item
                        outRect.set(0, 0, spacing, 0);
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
            // Grid managers return early because they extend LinearLayoutManager; their gaps are
            // left unpainted.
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
                        // translation, so it moves with animating items. It spans the padded width
                        // and is spacing tall, matching the offset from getItemOffsets.
                        dividerTop = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                        dividerBottom = dividerTop + spacing;
                        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, paint);
                    }
                } else if (orientation == LinearLayoutManager.HORIZONTAL) {//水平
                    dividerTop = parent.getPaddingTop();
                    dividerBottom = parent.getHeight() - parent.getPaddingBottom();
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        final View child = parent.getChildAt(i);
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The horizontal version starts past the right margin, follows X
                        // translation and is spacing wide.
                        dividerLeft = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
                        dividerRight = dividerLeft + spacing;
                        canvas.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, paint);
                    }
                }
            }
        }
    }

}
