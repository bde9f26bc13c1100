/*
 * Draws the normal TextView content, then a rounded outline inside the view's bounds in the
 * current text colour, with a 2 dp stroke and 4 dp corners.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label with a rounded border in its text colour: one box of the pay screen's countdown.
 */
public class BorderLabelTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BorderLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke style outlines the box without filling over the text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke, because a stroke is centred on its path. At density 3 the
        // stroke is 6 px, so a 100x40 view's box runs from 3,3 to 97,37 and no edge is clipped.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Read on every draw, so the border follows the text colour's current state.
        paint.setColor(getCurrentTextColor());
        float radius = 4 * getResources().getDisplayMetrics().density;
        // Drawn after super.onDraw, so the border sits on top of the text.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
