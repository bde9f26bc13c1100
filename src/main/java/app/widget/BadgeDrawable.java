/*
 * Draws a count badge: a rounded pill with the number centred, or a smaller dot when dot is set
 * and the count is zero. Size and padding changes only mark the drawable dirty, and text metrics
 * are recomputed later in draw or setCount. setCount turns the number into text and shrinks the
 * font until it fits inside the width minus twice the padding. If it still doesn't fit, it falls
 * back to an ellipsis. Nothing is drawn until setCount has produced text.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class BadgeDrawable extends Drawable {

    public int count;

    public boolean dot;

    /**
     * fitText shrinks the font only while count is below limit. With the default of -1 and a
     * non-negative count, text that doesn't fit becomes an ellipsis at once.
     */
    public int limit = -1;

    public int width;
    public int height;

    public int textColor = Color.WHITE;

    public int backgroundColor = Color.RED;
    public int padding = 0;
    public int inset = 0;

    public boolean dirty = false;

    public Paint paint;

    public Paint.FontMetrics fontMetrics;

    public RectF bounds = new RectF();
    public RectF dotBounds = new RectF();

    public String text;

    public float textSize;

    public BadgeDrawable() {
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTypeface(Typeface.MONOSPACE);
    }

    public final void updateMetrics() {
        bounds.set(0, 0, width, height);
        // The font fills the height minus inset at top and bottom and two more pixels. For
        // example, height 20 and inset 2 give size 14.
        textSize = height - inset * 2 - 2;
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSize(int size) {
        // Badges are square, so width always follows height.
        if (size != height) {
            this.height = size;
            this.width = size;
            dirty = true;
        }
    }

    public void setPadding(int padding) {
        if (padding != this.padding) {
            this.padding = padding;
            dirty = true;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing is drawn when there is neither a dot nor a non-zero count, or before setCount
        // has set text.
        if (!(dot || count != 0) || text == null) {
            return;
        }
        // reevaluate the metrics after editing set properties
        if (dirty) {
            updateMetrics();
            dirty = false;
        }

        paint.setColor(backgroundColor);
        if (dot && count == 0) {
            // cx and cy are twice the centre, and the dot spans from a quarter to three quarters
            // of them. With bounds 0..20 this gives a dot of 5..15, which is half size and centred
            // only when bounds start at 0.
            float cx = bounds.left + bounds.right;
            float cy = bounds.top + bounds.bottom;
            dotBounds.set(0.5f * 0.5f * cx, 0.5f * 0.5f * cy, 0.5f * 1.5f * cx, 0.5f * 1.5f * cy);
            canvas.drawRoundRect(dotBounds, width / 2f, height / 2f, paint);
        } else {
            // Corner radii as large as the badge itself give fully round ends.
            canvas.drawRoundRect(bounds, width, height, paint);

            paint.setColor(textColor);
            float baseY = bounds.centerY();
            if (fontMetrics != null) {
                // Moves the baseline so the ascent-to-descent box is centred. Ascent is negative,
                // so the sum is usually negative and baseY moves down.
                baseY -= ((fontMetrics.descent + fontMetrics.ascent) - 1) / 2f;
            }
            canvas.drawText(text, bounds.centerX() - 0.5f, baseY, paint);
        }
    }


    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Keeps the float bounds used by draw in step with the bounds the host sets. A later
        // updateMetrics resets them to 0, 0, width, height.
        super.setBounds(bounds);
        this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public final String fitText(String txt, int width) {
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        // Text that is already narrower than the available width keeps the current size.
        if (paint.measureText(txt) < width) {
            return txt;
        }
        if (count < limit) {
            float textSize = this.textSize;
            // Steps the size down by 0.2 until the text fits, then keeps that size and its metrics
            // for drawing. If no size fits, the paint goes back to the previous size and an
            // ellipsis is returned.
            while (textSize > 0.2f) {
                textSize -= 0.2f;
                paint.setTextSize(textSize);
                if (paint.measureText(txt) < width) {
                    this.textSize = textSize;
                    this.fontMetrics = paint.getFontMetrics();
                    return txt;
                }
            }
            paint.setTextSize(this.textSize);
        }
        return "…";
    }

    public void setCount(int count) {
        // Metrics are refreshed when the drawable is dirty or when the count crosses between 9 and
        // 10 in either direction. This resets any shrink that fitText applied for a longer number.
        if (dirty || (count > 9 && this.count < 10) || (count < 10 && this.count > 9)) {
            updateMetrics();
            dirty = false;
        }
        this.count = count;
        // Text is fitted against the current width, so setSize must come before setCount to affect
        // the fit.
        this.text = fitText(Integer.toString(count), width - padding * 2);
        invalidateSelf();
    }

    public void setDot(boolean dot) {
        if (dot != this.dot) {
            this.dot = dot;
            invalidateSelf();
        }
    }
}
