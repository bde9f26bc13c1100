/*
 * Draws two fixed dots, orange and blue, side by side around the view's centre. The dots are
 * redrawn at the same place each time, because nothing here animates them.
 */
package com.zalnevex.hyrbird.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的两个小球
 */
public class TwoBallRotationProgressBar extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TwoBallRotationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // r fits two dots across and one down. For a 200x40 view, r=20, so the centres are at x=80
        // and x=120, each dot has radius 16, and an 8-pixel gap is left between them.
        float r = Math.min(getWidth() / 4f, getHeight() / 2f);
        float cy = getHeight() / 2f;
        paint.setColor(Color.parseColor("#FF6A3D"));
        canvas.drawCircle(getWidth() / 2f - r, cy, r * 0.8f, paint);
        paint.setColor(Color.parseColor("#3DA5FF"));
        canvas.drawCircle(getWidth() / 2f + r, cy, r * 0.8f, paint);
    }
}
