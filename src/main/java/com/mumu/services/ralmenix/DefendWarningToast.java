/*
 * Lays a text notice over the top of an activity's window and removes it after the given delay. It
 * does this through the decor view rather than a Toast.
 */
package com.mumu.services.ralmenix;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The anti-addiction notice shown over the game for a while (longer than a toast may stay).
 */
public class DefendWarningToast {
    public static void show(Activity activity, String notice, long millis) {
        // Nothing is shown for an absent or finishing activity, so no view is added to a window
        // that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView view = new TextView(activity);
        view.setText(notice);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xCC000000);
        // This is 12dp in pixels. At density 2.0 it gives 24px of padding, and the top margin
        // below doubles it to 48px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = pad * 2;
        decor.addView(view, params);
        // Each call adds its own view, so overlapping calls draw their notices on top of each
        // other instead of replacing one.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(view);
            }
        }, millis);
    }
}
