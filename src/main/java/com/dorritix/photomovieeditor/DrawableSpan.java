/*
 * Draws a drawable resource inline in text through ImageSpan without changing the line's height.
 * getSize and draw both get the drawable from loadDrawable. loadDrawable keeps it only through a
 * weak reference and asks ImageSpan for it again once that reference has been cleared.
 */
package com.dorritix.photomovieeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class DrawableSpan extends ImageSpan {

    /**
     * Filled by loadDrawable and read only there, because the garbage collector may clear it at
     * any time.
     */
    private WeakReference<Drawable> drawableRef;

    public DrawableSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    /**
     * Copies the paint's own font metrics into fm, so the drawable never makes the line taller,
     * and reports bounds.right as the span width.
     */
    @Override public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable d = loadDrawable();
        Rect bounds = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return bounds.right;
    }

    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable b = loadDrawable();
        canvas.save();
        int bHeight = b.getIntrinsicHeight();
        int fmAscent = paint.getFontMetricsInt().ascent;
        int fmDescent = paint.getFontMetricsInt().descent;
        // Shift the drawable so it sits centred against the text metrics
        int transY = bottom - b.getBounds().bottom;
        // Example: bottom 100, bounds bottom 40, intrinsic height 40, ascent -30 and descent 8
        // give transY = 60 + (40 - 8 - 30) / 2 = 61.
        transY += (bHeight - fmDescent + fmAscent) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable loadDrawable() {
        Drawable d = null;
        if (drawableRef != null) {
            d = drawableRef.get();
        }
        if (d == null) {
            d = this.getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }
}
