/*
 * Drives view property animations: a checked tab scales to 1.1 over 150 ms and back to 1.0 when
 * unchecked, and a heading fades from transparent to opaque over 300 ms.
 */
package app.sdk.util;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The small animations of the login pages' tabs and headings.
 */
public class RadioAnimator {
    private static final long DURATION_MS = 150;
    private static final float CHECKED_SCALE = 1.1f;

    /** The chosen tab grows a little. */
    public static void animateChecked(RadioButton button) {
        button.animate().scaleX(CHECKED_SCALE).scaleY(CHECKED_SCALE).setDuration(DURATION_MS).start();
    }

    public static void animateUnchecked(RadioButton button) {
        button.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }

    /** A heading fades in. */
    public static void animate(TextView view) {
        // Alpha is set to 0 first, so the fade starts from invisible even if the view was already
        // showing.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_MS * 2).start();
    }
}
