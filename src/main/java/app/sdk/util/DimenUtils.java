/*
 * Converts design sizes in dp to pixels, enlarged 1.2 times for the large theme, and applies them
 * to input rows; it also wraps text watchers and clicks. setOnClickListener ignores a tap until
 * CLICK_GUARD_MS have passed since the later of the listener's two start times, then calls onClick
 * and onFinish in that order. toPx, resolveSize and bindCountdown are plain aliases of
 * getScaledSize and setOnClickListener.
 */
package app.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mumu.services.view.MuMuCaptchaButton;
import com.mumu.services.view.MuMuEditTextLayout;

/**
 * Sizes of the input pages in dp, made pixels for the screen (larger in the large theme), and the
 * click guard of their text links: a tap within CLICK_GUARD_MS of the page showing is ignored, so
 * a tap meant for the page before does not land on this one.
 */
public class DimenUtils {
    /**
     * Several constants share a value, such as 44, 96 and 16. They are separate fields, so editing
     * one leaves the others as they are.
     */
    public static final int INPUT_HEIGHT = 44;
    public static final int EDIT_HEIGHT = 44;
    public static final int ITEM_HEIGHT = 44;
    public static final int TEXT_SIZE = 14;
    public static final int CAPTCHA_WIDTH = 96;
    public static final int BUTTON_WIDTH = 96;
    public static final int BUTTON_TOP_PADDING = 16;
    public static final int TOP_PADDING = 16;
    public static final int PADDING_TOP = 16;
    public static final int MARGIN_TOP = 10;
    public static final int PADDING_START = 12;

    public static final long CLICK_GUARD_MS = 500;
    private static final float LARGE_SCALE = 1.2f;

    /** dp in pixels; large: the size of the large theme. */
    public static int getScaledSize(Context context, int dp, boolean large) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // For example, 44 dp at density 2.0 is 88 px, or Math.round(105.6) = 106 px in the large
        // theme.
        return Math.round(large ? px * LARGE_SCALE : px);
    }

    public static int toPx(Context context, int dp, boolean large) {
        return getScaledSize(context, dp, large);
    }

    public static int resolveSize(Context context, int dp, boolean large) {
        return getScaledSize(context, dp, large);
    }

    /** An input row's height, its text size and, with a code button, that button's width. */
    public static void setupEditLayout(MuMuEditTextLayout layout, Context context, boolean withCaptcha) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Always the normal size, never the large one. The layout must already have LayoutParams,
        // or this throws.
        params.height = getScaledSize(context, EDIT_HEIGHT, false);
        layout.setLayoutParams(params);
        EditText edit = layout.getEditText();
        if (edit != null) {
            // COMPLEX_UNIT_PX is passed because the size is already in pixels. The default sp unit
            // would scale it a second time.
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(context, TEXT_SIZE, false));
        }
        MuMuCaptchaButton captcha = layout.getCaptchaButton();
        if (captcha != null) {
            // Without withCaptcha the button is hidden rather than resized.
            if (withCaptcha) {
                ViewGroup.LayoutParams captchaParams = captcha.getLayoutParams();
                captchaParams.width = getScaledSize(context, CAPTCHA_WIDTH, false);
                captcha.setLayoutParams(captchaParams);
            } else {
                captcha.setVisibility(View.GONE);
            }
        }
    }

    public interface TextChangeListener {
        void onChanged();
    }

    public static void addTextChangeListener(EditText edit, final TextChangeListener listener) {
        // Only afterTextChanged is passed on. The listener receives no text and must read the
        // field itself.
        edit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                listener.onChanged();
            }
        });
    }

    /**
     * What a guarded link does. Its guard starts at getStartTime() or getElapsedTime()
     * (SystemClock.elapsedRealtime() values), whichever a page gives.
     */
    public abstract static class CountdownListener {
        /**
         * Every hook defaults to doing nothing or returning 0, so a subclass overrides only what
         * it needs.
         */
        public void onClick() {
        }

        /** The link was followed (after onClick). */
        public void onFinish() {
        }

        public long getStartTime() {
            return 0;
        }

        public long getElapsedTime() {
            return 0;
        }
    }

    public static void setOnClickListener(View view, final CountdownListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, start 10000 and a tap at 10300: 300 < 500, so the tap is ignored,
                // while a tap at 10600 goes through. With both times at 0, the start is boot time,
                // so taps pass once the device has been up 500 ms.
                long start = Math.max(listener.getStartTime(), listener.getElapsedTime());
                if (SystemClock.elapsedRealtime() - start < CLICK_GUARD_MS) {
                    return;
                }
                // A tap that passes the guard always runs onClick and then onFinish, on the main
                // thread that delivered the click.
                listener.onClick();
                listener.onFinish();
            }
        });
    }

    public static void bindCountdown(TextView view, CountdownListener listener) {
        setOnClickListener(view, listener);
    }
}
