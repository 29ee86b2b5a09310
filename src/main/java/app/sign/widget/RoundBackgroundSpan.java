/*
 * Draws a run of text as a rounded-rectangle label. The background spans the measured text width
 * less 4dp, is inset 1dp top and bottom, and has 7dp corners. The text is then redrawn at 10dp,
 * 4dp in from the left and 1dp above the baseline. getSize reserves the width measured with the
 * paint's own text size, and draw restores that paint afterwards.
 */
package app.sign.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import unnamed.CommonUtils;

public class RoundBackgroundSpan extends ReplacementSpan {

    public int  backgroundColor;
    public int  textColor;
    public Context context;

    public RoundBackgroundSpan(Context context, int backgroundColor, int textColor) {
        super();
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top,
                     int y,
                     int bottom,
                     Paint paint) {

        // This local shadows the field. It holds the caller's color so that it, and the saved
        // size, can be put back; otherwise text drawn after the span would inherit the label
        // settings.
        int textColor = paint.getColor();
        float textSize = paint.getTextSize();
        paint.setColor(backgroundColor);
        RectF rectF = new RectF(x, CommonUtils.dpToPx(context, 1.0F) + top, ((int) paint.measureText(text, start, end)) - CommonUtils.dpToPx(context, 4.0F) + x, bottom - CommonUtils.dpToPx(context, 1.0F));
        canvas.drawRoundRect(rectF, CommonUtils.dpToPx(context, 7.0F), CommonUtils.dpToPx(context, 7.0F), paint);
        // this.textColor is the field passed to the constructor, not the saved color above.
        paint.setColor(this.textColor);
        paint.setTextSize(CommonUtils.dpToPx(context, 10.0F));
        canvas.drawText(text, start, end, x + CommonUtils.dpToPx(context, 4.0F), y - CommonUtils.dpToPx(context, 1.0F), paint);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is measured before draw shrinks the paint to 10dp, so the reserved width
        // follows the surrounding text size.
        return ( int ) paint.measureText(text, start, end);
    }

}
