/*
 * Drives a captcha button's countdown. A CountDownTimer rewrites the view's text on each tick; on
 * finish it re-enables the view and shows either the get or the resend label. requestStop only
 * marks the running countdown, and those marks are read when the timer finishes: stopped together
 * with keepDisabled leaves the view disabled. stop cancels outright, and because
 * CountDownTimer.cancel does not call onFinish, the view keeps its last tick text and enabled
 * state.
 */
package app.sdk.util;

import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.annotation.UiThread;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.TextView;

import com.mumu.services.view.MuMuCaptchaButton;

public class CaptchaCountdown {
    private CountDownTimer timer;
    private boolean running = false;
    @ColorRes
    private int enabledColor = -1;
    @ColorRes
    private int disabledColor = -1;
    boolean stopped = false;
    boolean keepDisabled = false;

    @UiThread
    public CaptchaCountdown(long millisInFuture, long countDownInterval, TextView textView) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView != null) {
                    // Shows whole seconds, truncated: 59500 ms left shows 59.
                    textView.setText(String.format(textView.getContext().getString(ResourceIds.UiStringRes.CAPTCHA_COUNTDOWN), String.valueOf(millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the null check, so isRunning turns false even without a view.
                running = false;
                if (textView != null) {
                    if (textView instanceof MuMuCaptchaButton) {
                        ((MuMuCaptchaButton) textView).setEnabledAndColor(!stopped || !keepDisabled);
                        ((MuMuCaptchaButton) textView).setCountDownEnd((!stopped || !keepDisabled));
                    } else {
                        // The view stays disabled only when both stopped and keepDisabled are set.
                        // For example, requestStop(false) still re-enables it.
                        textView.setEnabled(!stopped || !keepDisabled);
                        if (textView.isEnabled() && enabledColor != -1) {
                            textView.setTextColor(ResourcesCompat.getColor(textView.getResources(), enabledColor, null));
                        } else if (!textView.isEnabled() && disabledColor != -1) {
                            textView.setTextColor(ResourcesCompat.getColor(textView.getResources(), disabledColor, null));
                        }
                    }
                    // After requestStop the label offers a resend; otherwise it shows the
                    // first-time get label.
                    if (stopped) {
                        textView.setText(ResourceIds.UiStringRes.RESEND_CAPTCHA);
                    } else {
                        textView.setText(ResourceIds.UiStringRes.GET_CAPTCHA);
                    }
                    // Cleared so the next countdown starts unmarked.
                    stopped = false;
                    keepDisabled = false;
                }
            }
        };
    }

    @UiThread
    public CaptchaCountdown setColors(@ColorRes int enabledColor, @ColorRes int disabledColor) {
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
        // Storing the colors also restarts the countdown, so call this only when a countdown
        // should begin.
        start();
        return this;
    }

    @UiThread
    public void stop() {
        running = false;
        stopped = false;
        keepDisabled = false;
        timer.cancel();
    }

    @UiThread
    public boolean isRunning() {
        return running;
    }

    @UiThread
    public CaptchaCountdown start() {
        stopped = false;
        running = true;
        keepDisabled = false;
        // A running countdown is cancelled first, so a restart does not tick twice.
        timer.cancel();
        timer.start();
        return this;
    }

    @UiThread
    public void requestStop(boolean keepDisabled) {
        // Ignored when nothing is running, and start clears both flags anyway, so a request only
        // affects the countdown in progress.
        if (running) {
            this.stopped = true;
            this.keepDisabled = keepDisabled;
        }
    }
}
