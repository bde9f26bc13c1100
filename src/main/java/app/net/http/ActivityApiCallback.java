/*
 * Adapts a raw response callback to a typed one on the activity's UI thread. Subclasses override
 * onSuccess for the good case and any of the onError methods or interceptError to change how
 * failures are shown. Every path, reply or exception, first passes through post, which drops it if
 * the activity is finishing.
 */
package app.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.mumu.services.api.envelope.Envelope;

import app.resources.StringResourceIds;
import app.widget.ToastUtil;

/**
 * A request's result on the activity's UI thread: a code 0 reply goes to onResult (then
 * onSuccess), any other reply to onErrorReply, a failed request to onError. By default an error
 * ends in interceptError, which toasts the message. Dropped once the activity is finishing.
 */
public class ActivityApiCallback<T extends Envelope> implements ResponseCallback {
    private final Activity activity;

    public ActivityApiCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object data) {
        post(new Runnable() {
            @Override
            public void run() {
                // A reply that is not an Envelope, even a non-null one, goes the error way.
                if (data instanceof Envelope && ((Envelope) data).getCode() == 0) {
                    onResult(data);
                } else {
                    onErrorReply(data);
                }
            }
        });
    }

    @Override
    public void onError(Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                // The exception itself is not shown; every failed request gets the same
                // connect-failed string.
                onError(activity.getString(StringResourceIds.mumu_sdk_login_error_connect_server_fialed));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onResult(Object data) {
        onSuccess((T) data);
    }

    public void onSuccess(T data) {
    }

    /** A reply with an error code. */
    public void onErrorReply(Object data) {
        // A reply that is not an Envelope gives a null message, which interceptError skips, so no
        // toast appears.
        onError(data instanceof Envelope ? ((Envelope) data).getMsg() : null);
    }

    public void onError(String message) {
        interceptError(message);
    }

    public void interceptError(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showMessage(message);
        }
    }

    /**
     * Checked twice: once before posting, and again on the UI thread, since the activity can start
     * finishing between the post and the run.
     */
    private void post(final Runnable action) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    action.run();
                }
            }
        });
    }
}
